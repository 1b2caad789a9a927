/*
 * Public fields holding the display values for the speed and speed-limit indicator.
 */
package com.garvetor.android.catalogui.viewmodel;

public class SpeedInformationViewModel {
    public int speedLimitVisibility;
	public boolean isExceededSpeedLimit;
	public String limitSpeed;
	public String currentSpeed;
	public String speedUnity;

}
