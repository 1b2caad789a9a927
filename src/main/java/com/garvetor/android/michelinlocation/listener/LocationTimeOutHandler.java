/*
 * Runs a countdown on a Handler that has this object as its callback. startTimer posts one delayed
 * message, each accurate location passed to reStartTimer posts it again, and stopTimer drops it.
 * When the message arrives, handleMessage tells the listener once. Everything runs on the looper
 * of the thread that built the handler.
 */
package com.garvetor.android.michelinlocation.listener;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

/**
 * Handler to wait for a valid location
 * 
 *
 */
public class LocationTimeOutHandler implements Handler.Callback {
	
	/**
	 * Message code used both to post and to recognise the timeout message.
	 */
	private final int TIME_OUT = 4626;	
	/**
	 * Milliseconds, as sendEmptyMessageDelayed expects: 6000 means 6 seconds.
	 */
	private final int delay;	
	
	/**
	 * Created in the field initialiser with the constructing thread's looper, so
	 * onLocationSearchTimeout is called on that thread.
	 */
	private final Handler handler = new Handler(this);	
	private LocationChangedWithTimeoutListener listener;
	
	/**
	 * Creates a time out handler telling the given listener when no valid location came in time
	 * @param listener The listener of the location
	 * @param timeoutInMs the delay in milliseconds
	 */
	public LocationTimeOutHandler(LocationChangedWithTimeoutListener listener, int timeoutInMs){
		this.listener = listener;
		this.delay = timeoutInMs;
	}

	/**
	 * Starts the timer of delayed event
	 */
	public void startTimer() {
		// Clearing first keeps at most one pending timeout, so repeated starts push the deadline
		// back instead of stacking messages.
		handler.removeCallbacksAndMessages(null);
		handler.sendEmptyMessageDelayed(TIME_OUT,delay);
	}

	public void stopTimer() {
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Restarts the timer of delayed event
	 * @param aLocation the location to check
	 */
	public void reStartTimer(Location aLocation) {
		// Only an accurate fix restarts the countdown, so each one pushes the deadline further.
		// If no accurate fix arrives in that time, the listener is told.
		if(aLocation != null && LocationValidator.isLocationAccurate(aLocation)){
			startTimer();
		}			
	}	
	
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == TIME_OUT){
			// After firing, nothing stays queued, and the timer is dead until startTimer or an
			// accurate reStartTimer arms it again.
			handler.removeCallbacksAndMessages(null);
			listener.onLocationSearchTimeout();
		}
		// Returning false lets Handler's own handleMessage run too, and for a plain Handler that
		// does nothing.
		return false;
	}

	
}
