/*
 * A started service that replays a recorded location trace into a bound location service.
 * onStartCommand reads the file name and replay interval from the intent, binds through
 * MichelinLocationServiceConnector, enables mock mode and starts a worker thread. The thread loads
 * the trace from assets or from the plist directory, broadcasts the first and last points, posts
 * each point to the main-thread handler one interval apart, and calls stopSelf at the end.
 * onDestroy stops the thread, unbinds and disables mock mode.
 */
package com.telsavel.libguidancecore.android.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.telsavel.libguidancecore.android.domain.FakeLocation;
import com.telsavel.libguidancecore.android.listener.LocationChangedListener;
import com.telsavel.libguidancecore.android.util.TraceParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Service qui récupère un fichier contenant un plist et qui injecte dans le LocationService les coordonnées des locations contenues dans ce fichier.
 */
public class FakeLocationProviderService extends Service implements LocationChangedListener{
	
	public final static String KEY_FILENAME = "KEY_FILENAME";
	public final static String MOCK_SPEED = "MOCK_SPEED";
	public final static String ACTION_MOCK_STARTED = "ACTION_MOCK_STARTED";
	public final static String ACTION_MOCK_READ_ERROR = "ACTION_READ_ERROR";
	private String filename;
	/**
	 * Milliseconds the worker waits between injected points. It is 300 unless the intent supplies
	 * MOCK_SPEED, and a larger value gives a slower replay.
	 */
	private int mock_speed = 300;
	private Handler handler;
	private BroadCastThread thread = null;
	private MichelinLocationServiceConnector michelinLocationServiceConnector;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Created in onCreate on the main thread, so runnables posted by the worker call
		// injectLocation on the main thread.
		handler = new Handler();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(thread != null)
			thread.stopThread();
		stopMockLocation();
	}
	
	
	private void stopMockLocation() {
		if(michelinLocationServiceConnector != null) {
			michelinLocationServiceConnector.doUnbindService();
			michelinLocationServiceConnector.setMockLocationEnabled(false);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		filename = intent.getStringExtra(KEY_FILENAME);
		mock_speed = intent.getIntExtra(MOCK_SPEED, 300); 
		// The service passes itself as both the context and the listener. Location callbacks it
		// receives are dropped by onLocationReceived.
		michelinLocationServiceConnector = new MichelinLocationServiceConnector(this, this);
		michelinLocationServiceConnector.doBindService();
		michelinLocationServiceConnector.setMockLocationEnabled(true);
		// A repeated start stops the running replay before the new thread starts. The old thread
		// quits at its next loop check.
		if(thread != null)
			thread.stopThread();
		thread = new BroadCastThread();
		thread.start();
		
		// With START_NOT_STICKY the system does not recreate the service after killing it, so the
		// intent here is not null.
		return FakeLocationProviderService.START_NOT_STICKY;
	}
	
	private class BroadCastThread extends Thread {

		/**
		 * Checked before each point, so stopping takes effect after the current wait, at most one
		 * interval later.
		 */
		private boolean stopped;

		@Override
		public void run() {
			List<FakeLocation> list = readTrace(filename);
			// A null or empty trace leads to no start broadcast, no replay and no stopSelf.
			if(list != null && !list.isEmpty()){
				if(!stopped){
					broadCastMockLocationStarted(list);
				}
				pushMockLocations(list);
				// stopSelf is called only after a full replay. A stopped thread leaves the service
				// alone, because it was stopped by onDestroy or replaced by a newer start.
				stopIfNotStoppedBeforeEnd();
			}
		}

		private void stopIfNotStoppedBeforeEnd() {
			if(!stopped){
				stopSelf();
			}
		}

		private void pushMockLocations(List<FakeLocation> list) {
			for(FakeLocation traceLocation : list){
				if(stopped){
					break;
				}
				// Built just before posting, so the point's time stamps reflect the moment of
				// replay, not the recording.
				final Location locationParsedFromGPX = buildLocation(traceLocation);
				try {
					if(michelinLocationServiceConnector != null){
						handler.post(new Runnable() {
							public void run() {
								michelinLocationServiceConnector.getMichelinLocationService().injectLocation(locationParsedFromGPX);
							}
						});
					}
					// Waiting on this object under its own lock works as an interruptible sleep of
					// mock_speed ms, since nothing here calls notify on it.
					synchronized (this) {
						this.wait(mock_speed);
					}
				} catch (InterruptedException e) {
				} catch(SecurityException e){
				}
			}
		}
		
		public void stopThread(){
			stopped = true;
		}
	}
	
	/**
	 * Reads from assets first and falls back to storage when the asset result is null or empty.
	 * Fewer than two points broadcasts the read error, yet the list is still returned, so a
	 * one-point trace is still replayed.
	 */
	private List<FakeLocation> readTrace(String fileName){
		List<FakeLocation> result = readTraceFromAsset(fileName);
		if(result == null || result.isEmpty()){
			result = readTraceFromSdcard(fileName);
		}
		if(result == null || result.size() < 2){
			broadCastReadMockError();
		}
		return result;
	}

	private List<FakeLocation> readTraceFromAsset(String fileName) {
		try {
			// The asset path is the plist folder plus the name; for example, trace.plist becomes
			// plist/trace.plist.
			InputStream myInput = getAssets().open("plist/"+fileName);
			return TraceParser.parse(myInput);
	
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return null;
	} 
	
	private List<FakeLocation> readTraceFromSdcard(String fileName){
		// readPath returns null for a missing file. new File(null) then throws
		// NullPointerException, which the catch below swallows, leaving the empty list.
		String path = readPath(fileName);
		List<FakeLocation> list = new ArrayList<FakeLocation>();
		try {
			File file = new File(path);
			InputStream in = new BufferedInputStream(new FileInputStream(file));
			list =TraceParser.parse(in);
		} catch (Exception e) {}
		// An empty result becomes null, so a failed read and an empty parse look the same to
		// readTrace.
		if(list.isEmpty()){
			list = null;
		}
		return list;
	} 
	
	/**
	 * Returns the absolute path of the plist file, or null if it is missing
	 * @param stringPath file name inside the plist directory
	 * @return path
	 */
	public String readPath(String stringPath){
		File file = TraceParser.getDirectoryForPlist(getApplicationContext());;
		file = new File(file.getAbsolutePath()+File.separator+stringPath);
		// Returns the absolute path only when the entry exists and is a regular file; a directory
		// or a missing entry gives null.
		return file.exists()?file.isFile()?file.getAbsolutePath():null:null;
	}
	
	@SuppressLint("NewApi")
	public static Location buildLocation(FakeLocation traceLocation){
		final Location result = new Location("com.telsavel.libguidancecore.android.corelocation_for_computation");
		result.setLatitude(traceLocation.latitude);
		result.setLongitude(traceLocation.longitude);
		result.setAccuracy((float)traceLocation.horizontalAccuracy);
		result.setSpeed((float)traceLocation.speed);
		result.setTime(System.currentTimeMillis());
		result.setBearing((float)traceLocation.course);
		// setElapsedRealtimeNanos exists from API 17, so older devices leave that field unset.
		if(Build.VERSION.SDK_INT >= 17){
			result.setElapsedRealtimeNanos(System.nanoTime());
		}
		return result;
	}

	@Override
	public void onLocationReceived(Location aLocation, LocationProviderName aLocationProviderName) {
		// Ignore
	}
	
	private void broadCastMockLocationStarted(List<FakeLocation> list) {
		if( list != null && !list.isEmpty()){
			Intent intent = new Intent(ACTION_MOCK_STARTED);
			// The start and destination extras are the first and last trace points, each rebuilt
			// with the current time.
			intent.putExtra("com.telsavel.libguidancecore.android.core.key_user_location", buildLocation(list.get(0)));
			intent.putExtra("com.telsavel.libguidancecore.android.core.key_destination", buildLocation(list.get(list.size() -1 )));
			sendBroadcast(intent);
		}
	}
	
	private void broadCastReadMockError() {
		Intent intent = new Intent(ACTION_MOCK_READ_ERROR);
		sendBroadcast(intent);
	}




}
