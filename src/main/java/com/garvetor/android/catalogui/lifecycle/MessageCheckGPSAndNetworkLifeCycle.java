package com.garvetor.android.catalogui.lifecycle;

import com.garvetor.android.catalogui.activity.LifeCycle;
import com.garvetor.android.catalogui.activity.LifeCycleFragmentActivity;
import com.garvetor.android.catalogui.util.DeviceUtils;
import com.garvetor.android.michelinlocation.util.GeolocationUtils;

/**
 * Check if GPS is enabled; if not, show a dialog message to activate GPS.
 * Check if Network is available; if not, show an error toast.
 * 
 * <p>
 * onStart: check GPS and Network
 */
public class MessageCheckGPSAndNetworkLifeCycle extends LifeCycle<LifeCycleFragmentActivity>  {
	
	/**
	 * The no-arg constructor checks both network and GPS. With false, only GPS is checked.
	 */
	boolean checkNetwork = true;
	
	public MessageCheckGPSAndNetworkLifeCycle() {}
	
	public MessageCheckGPSAndNetworkLifeCycle(boolean checkNetwork) {
		this.checkNetwork = checkNetwork;
	}

	
	@Override
	public void onStart(LifeCycleFragmentActivity activity) {
		super.onStart(activity);
		checkGPSAndNetwork();
	}
	
	/**
	 * This runs on every start, so the toast or dialog appears again each time the activity
	 * returns while the problem persists.
	 */
	public void checkGPSAndNetwork() {
		if(checkNetwork){
			if(!DeviceUtils.isNetworkAvailable(getActivity())) {
   			DeviceUtils.showErrorNetworkToast(getActivity());
   		}
		}
   	
      if(!GeolocationUtils.isGpsEnabled(getActivity())) {
      	GeolocationUtils.showErrorGpsDisabledDialog(getActivity(), -1);
      }
	}
}
