/*
 * Binds the activity to the logger service class given at construction when it starts, through
 * LoggingFacade, and asks the facade to unbind it when it stops.
 */
package com.garvetor.android.catalogui.lifecycle;

import android.app.Activity;
import android.app.Service;

import com.garvetor.android.catalogui.activity.LifeCycle;
import com.garvetor.android.mapmatching.logging.LoggingFacade;

/**
 * Bind the activity to the logging service.
 * 
 * onStart: binds the service.
 * onStop: unbinds the service.
 */
public class LoggingLifeCycle extends LifeCycle<Activity> {

	/**
	 * The service class handed to the facade on every onStart.
	 */
	private Class<? extends Service> logger;

	public LoggingLifeCycle(Class logger){
		this.logger = logger;
	}
	
	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
		LoggingFacade.getInstance().bindClassToLoggerIfActive(getActivity(), logger);
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		LoggingFacade.getInstance().unbindClassToLoggerIfActive(getActivity());
	}
	
	
}
