package com.telsavel.libguidancecore.android.handler;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.telsavel.libguidancecore.android.business.LocationValidator;

/**
 * Handler to wait for a valid location
 * 
 *
 */
public class InvalidLocationHandler implements Handler.Callback {
	
	/**
	 * Message code used both to post and to recognise the timeout message.
	 */
	private final int TIME_OUT = 4626;	
	/**
	 * Milliseconds, as sendEmptyMessageDelayed expects: 6000 means 6 seconds.
	 */
	private final int DELAY = 6000;	
	
	private final Handler handler = new Handler(this);	
	private InvalidLocationListener listener;
	
	
	/**
	 * Interface of the invalid location listener
	 * 
	 *
	 */
	public interface InvalidLocationListener{
		/**
		 * Notification for an invalid location
		 */
		public void onInvalidLocation();
	}	
	
	/**
	 * Creates an invalid location handler using an invalid location listener
	 * @param listener The listener of the location
	 */
	public InvalidLocationHandler(InvalidLocationListener listener){
		this.listener = listener;
	}

	/**
	 * Starts the timer of delayed event
	 * @param aLocation the location to check
	 */
	public void startTimer(Location aLocation) {
		// Only an accurate fix restarts the countdown, so each one pushes the deadline 6 seconds
		// further. If no accurate fix arrives in that time, the listener is told.
		if(aLocation != null && LocationValidator.isLocationAccurate(aLocation)){
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(TIME_OUT,DELAY);
		}			
	}	
	
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == TIME_OUT){
			handler.removeCallbacksAndMessages(null);
			listener.onInvalidLocation();
		}
		return false;
	}

	
}
