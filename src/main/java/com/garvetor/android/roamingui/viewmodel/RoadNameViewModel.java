/*
 * Road name text that the road name view displays.
 */
package com.garvetor.android.roamingui.viewmodel;

public class RoadNameViewModel {

    public String roadName;
    
}
