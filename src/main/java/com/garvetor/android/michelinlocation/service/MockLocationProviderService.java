/*
 * Replays mock locations into a bound location service from a started Android service. Each start
 * command picks either one parcelled location or a trace file name, binds through the connector
 * and launches a worker thread. The worker reads the trace (assets first, then TraceParser's
 * directory), broadcasts the first and last points, and posts each location to the main-thread
 * handler, which injects it once the service is bound. The worker pauses mock_speed milliseconds
 * between posts and ends when the shared stopped flag is set, from onDestroy or a newer start; a
 * replay that runs to its end stops the service itself.
 */
package com.garvetor.android.michelinlocation.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.garvetor.android.michelinlocation.domain.MockLocation;
import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.util.TraceParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MockLocationProviderService extends Service  implements LocationChangedListener {

	public static final String ACTION_MOCK_STARTED="ACTION_MOCK_STARTED";
	public static final String ACTION_MOCK_READ_ERROR="ACTION_READ_ERROR";
	public static final String GUIDANCE_START_LOCATION="guidance_start_location";
	
	public static final String MOCK_SPEED="MOCK_SPEED";
	/**
	 * Default pause in milliseconds between two injected locations, used when the start intent
	 * carries no MOCK_SPEED extra.
	 */
	public static final int MOCK_READ_SPEED_DEFAULT_DELAY=300;

	public static final String GUIDANCE_END_LOCATION="guidance_end_location";
	public static final String KEY_FILENAME="KEY_FILENAME";
	
	private String filename;
	private int mock_speed = MOCK_READ_SPEED_DEFAULT_DELAY;
	private MichelinLocationServiceConnector michelinLocationServiceConnector;
	/**
	 * Worker currently replaying; replaced on every start command after the previous one is
	 * flagged to stop.
	 */
	private BroadCastThread thread = null;
	private Handler handler;
	private MockLocation locationToInject;

	@Override
	public void onCreate() {
		super.onCreate();
		// Created on the thread running onCreate, the main thread, so the runnables the worker
		// posts here run on that thread.
		handler = new Handler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Setting the flag lets the worker's loop end at its next injection check; the thread is
		// not joined.
		if (thread!=null){
			thread.stopThread();
		}
		if (michelinLocationServiceConnector!=null){
		michelinLocationServiceConnector.doUnbindService();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is driven only by start intents.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
		// A parcelled location takes precedence over a file name, and filename is nulled so the
		// worker falls back to that one location. locationToInject is not cleared in the file
		// branch, so it keeps any value from an earlier start.
		MockLocation location = (MockLocation )intent.getParcelableExtra("locationToInject");
		
		if (location!=null){
			
			locationToInject = location;
			filename = null;
		}else{
			filename = intent.getStringExtra(KEY_FILENAME);
		}
		
		this.mock_speed=intent.getIntExtra(MOCK_SPEED, MOCK_READ_SPEED_DEFAULT_DELAY);
		
		michelinLocationServiceConnector = new MichelinLocationServiceConnector(
				this, this);

		michelinLocationServiceConnector.doBindServiceForMockLocation();
		
		// Only one replay runs at a time: the old worker is flagged before the new one starts, but
		// it may still be inside its current wait.
		if (thread!=null){
			thread.stopThread();
		}
		thread = new BroadCastThread();
		thread.start();
		
		return START_NOT_STICKY;
	}

	@Override
	public void onLocationReceived(Location newLocation,
			LocationProvider.Name provider) {
		
	}
	
    private class BroadCastThread extends Thread {
        private boolean stopped;
       
        @Override
        public void run() {
        	// This also runs in single-location mode, where filename is null; reading then yields
        	// null, so the single-location branch is taken, though readTrace still sends the
        	// read-error broadcast.
        	List<MockLocation> mockLocations = readTrace(filename);                    	
        	if ((mockLocations!=null && !mockLocations.isEmpty()) ||   (locationToInject!=null)){
        		
	        	// A trace list wins over locationToInject, and a one-point trace is still replayed
	        	// after the error broadcast.
	        	if (mockLocations!=null){
		            if (!stopped){
		            	broadCastMockLocationStarted(mockLocations);
		            }
		                        	
		        	pushMockLocations(mockLocations);
	        	}else{

		        	pushMockLocation(locationToInject);
	        	}
	        	
	        	// Only a replay that ran to its end stops the service; a worker stopped from
	        	// outside leaves that to whoever stopped it.
	        	stopIfNotStoppedBeforeEnd();
        	}
        }

		private void stopIfNotStoppedBeforeEnd() {
			if (!stopped){
				stopSelf();
			}
		}

		private void pushMockLocations(List<MockLocation> mockLocations) {
			for (MockLocation traceLocation : mockLocations) {
				boolean stop = injectLocationToMichelinLocationService(traceLocation);
				if (stop){
					break;
				}
			}
		}

		// Keeps injecting the same location until the thread is stopped
		private void pushMockLocation(MockLocation mockLocation) {
			// The empty loop body is deliberate: each call already waits mock_speed ms, so the
			// same location is re-sent at that rate until the flag is set.
			while (!injectLocationToMichelinLocationService(mockLocation)){
				
			}
		}

		private boolean injectLocationToMichelinLocationService(MockLocation traceLocation) {
			// The flag is read once up front; a stop that arrives during the wait below is seen by
			// the next call, which posts nothing and returns true.
			boolean stop=stopped;
			if (!stop){
				
				final Location location = buildLocation(traceLocation);
				try {
					if (michelinLocationServiceConnector!=null){
						// Injection runs on the handler's thread and is skipped while the
						// connector has no bound service, so points posted during binding are
						// dropped.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								if (michelinLocationServiceConnector.getMichelinLocationService()!=null){
									michelinLocationServiceConnector.getMichelinLocationService().injectLocation(location);
								}
							}
						});
					}
					synchronized (this) {
						// Nothing notifies this object, so the wait acts as a timed sleep of
						// mock_speed ms; an interrupt only cuts it short.
						wait((mock_speed));
					}
				} catch (InterruptedException e) {
				
				}catch (SecurityException e) {
					
				}
			}
			return stop;
		}

		
		public void stopThread() {
			this.stopped = true;
			
		}
    }

	private List<MockLocation> readTrace(String filename) {
		// Assets under plist/ are tried first; TraceParser's directory is read only when the asset
		// is missing, unreadable or empty.
		List<MockLocation> mockLocations = readTraceFromAsset(filename);
		if (mockLocations==null || mockLocations.isEmpty()){
			mockLocations = readTraceFromSdcard(filename);
		}
		
		// Fewer than two points counts as a read error, so both a one-point trace and a failed
		// read send ACTION_READ_ERROR.
		if (mockLocations==null || mockLocations.size()<2){
			broadCastReadMockError();
		}
		
		return mockLocations;
	}


	private List<MockLocation> readTraceFromAsset(String filename) {
		List<MockLocation> traceLocations=null;
		try {
			InputStream myInput = getAssets().open("plist/"+filename);
			traceLocations = TraceParser.parse(myInput);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return traceLocations;
	}

	
	private List<MockLocation> readTraceFromSdcard(String filename) {
		String path = readPath(filename);
		// Starts as an empty list so that a failed open or parse, including the exception new File
		// throws for a null path, ends in the null return below.
		List<MockLocation> traceLocations = new ArrayList<MockLocation>();
		try {
			File file = new File(path);
			InputStream in= new BufferedInputStream(new FileInputStream(file));
			traceLocations = TraceParser.parse(in);
		} catch (Exception e) {
			
		}
		if(traceLocations.isEmpty()) {
			traceLocations = null;
		}
		return traceLocations;
	}
	
	public String readPath(String filename) {
		String traceTxtFilePath = null;
	
		File traceFile = TraceParser.getDirectoryForPlist(getApplicationContext());
		File currentPath = new File(traceFile.getAbsolutePath() + File.separator + filename);
		// Returns null unless the name resolves to an existing regular file in the trace
		// directory.
		if(currentPath.exists() && currentPath.isFile()) {
			traceTxtFilePath = currentPath.getAbsolutePath();
		}
		
		return traceTxtFilePath;
	}
	
	@SuppressLint("NewApi")
	public static Location buildLocation(MockLocation traceLocation) {
		// Time fields are set to now rather than taken from the trace, so each injected fix looks
		// fresh; elapsed realtime comes from System.nanoTime on API 17 and later.
		Location location = new Location("fakelocation");
		
		location.setLatitude(traceLocation.latitude);
		location.setLongitude(traceLocation.longitude);
		location.setAccuracy((float)traceLocation.horizontalAccuracy);
		location.setSpeed((float)traceLocation.speed);
		location.setTime(System.currentTimeMillis());
		location.setBearing((float)traceLocation.course);
		if(Build.VERSION.SDK_INT >= 17)
			location.setElapsedRealtimeNanos(System.nanoTime());
		return location;
	}
	
	private void broadCastMockLocationStarted(List<MockLocation> mockLocations){
		if (mockLocations!=null && !mockLocations.isEmpty()){
			final Intent broadcastIntent = new Intent(ACTION_MOCK_STARTED);
			
			// Start and end points are sent as full Location objects, built the same way as the
			// injected ones.
			broadcastIntent.putExtra(GUIDANCE_START_LOCATION, buildLocation(mockLocations.get(0)));
			broadcastIntent.putExtra(GUIDANCE_END_LOCATION, buildLocation(mockLocations.get(mockLocations.size()-1)));
			sendBroadcast(broadcastIntent);	
		}
	}
	
	private void broadCastReadMockError(){
		final Intent broadcastIntent = new Intent(ACTION_MOCK_READ_ERROR);
		sendBroadcast(broadcastIntent);	
	}
}
