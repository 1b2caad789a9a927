/*
 * Checks connectivity each time the host activity starts. It shows a toast when the network is
 * unreachable, and shows the GPS-disabled dialog when DeviceUtils.checkGPSStateAndDisplayDialog
 * returns false. The constructor can switch off the network check, but the GPS check runs on every
 * start.
 */
package com.telsavel.android.michelintraffic.lifecycle;

import com.garvetor.android.catalogui.activity.LifeCycle;
import com.garvetor.android.catalogui.activity.LifeCycleFragmentActivity;
import com.telsavel.android.michelintraffic.utils.DeviceUtils;

public class CheckGPSAndNetworkLifeCycle extends LifeCycle<LifeCycleFragmentActivity> {
	
	/**
	 * Defaults to true, so the no-argument constructor checks both network and GPS.
	 */
	boolean checkNetwork = true;
	
	public CheckGPSAndNetworkLifeCycle(){};
	
	public CheckGPSAndNetworkLifeCycle(boolean checkNetwork){
		this.checkNetwork = checkNetwork;
	}
	
	@Override
	public void onStart(LifeCycleFragmentActivity activity) {
		super.onStart(activity);
		checkGPSAndNetwork();
	}
	
	public void checkGPSAndNetwork() {
		// Toast when the network is unavailable
		if(checkNetwork){
			if (!DeviceUtils.checkNetworkState(getActivity())) {
				DeviceUtils.showErrorNetworkToast(getActivity());
			}
		}
		
		// Dialog for enabling GPS
		if (!DeviceUtils.checkGPSStateAndDisplayDialog(getActivity())) {
			DeviceUtils.showErrorGPSDisabledDialog(getActivity());
		}
	}

}
