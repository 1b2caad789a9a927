/*
 * Process-wide singleton that records a guidance session through a bound logging service and gives
 * access to stored sessions. shouldLogSession must be called first: it switches logging on and
 * binds the service. Only after onServiceConnected stores the service do the start and add methods
 * persist anything. Before that, after a disconnection, or in debug mode, those methods do
 * nothing. Read methods go straight to the ORM facade whatever the logging state. Sessions can
 * also be written as JSON to an app-specific external file, or posted over HTTP on a background
 * task that reports back on the main thread.
 */
package com.telsavel.libguidancecore.android.facade;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.Toast;

import com.telsavel.libguidancecore.android.domain.GuidanceItinerary;
import com.telsavel.libguidancecore.android.domain.ItiGuidanceSnapshot;
import com.telsavel.libguidancecore.android.domain.logging.VMLogItinerary;
import com.telsavel.libguidancecore.android.domain.logging.VMLogLocation;
import com.telsavel.libguidancecore.android.domain.logging.VMLogSession;
import com.telsavel.libguidancecore.android.domain.logging.VMLogSnapshot;
import com.telsavel.libguidancecore.android.domain.logging.VMLogTrafficEvent;
import com.telsavel.libguidancecore.android.service.LoggingService;
import com.telsavel.libguidancecore.android.util.DateUtils;
import com.telsavel.libguidancecore.android.util.HttpUtils;
import com.garvetor.android.utils.MLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoggingFacade implements ServiceConnection  {
	private static final String JSON_DIRECTORY = "json_exported";
	private static final String TAG = "LoggingFacade";
	/**
	 * Created lazily by getInstance, and also passed as the ServiceConnection when binding.
	 */
	private static LoggingFacade instance;
	private LoggingService loggingService;
	private boolean isLoggingActivated;
	/**
	 * When true, shouldLog refuses even with logging on and the service bound.
	 */
	private boolean isInDebugMode = false;

	private LoggingFacade() {}

	public static LoggingFacade getInstance() {
		if(instance == null)
			instance = new LoggingFacade();
		return instance;
	}

	/**
	 * Binds only when logging is switched on and no service is held yet, so repeated calls while
	 * connected do not bind again. Switching off does not unbind; it only makes shouldLog fail.
	 * This call also resets debug mode to false.
	 */
	public void shouldLogSession(final Context ctx, final boolean log) {
		this.isLoggingActivated = log;
		this.isInDebugMode = false;
		if(isLoggingActivated) {
			if(loggingService == null) {
				// iff we should log, bind the service facade.
				ctx.bindService(new Intent(ctx, LoggingService.class), instance, Context.BIND_AUTO_CREATE);
			}
		}
	}

	public boolean isLoggingActivated() {
		return this.isLoggingActivated;
	}

	public void startOrResumeSession(final GuidanceItinerary iti) {
		if(shouldLog()) {
			loggingService.persistObject(iti);
		}
	}

	/**
	 * All three conditions must hold: logging on, service connected, and debug mode off. Otherwise
	 * every persisting method is a no-op.
	 */
	private boolean shouldLog() {
		return isLoggingActivated && loggingService != null && !isInDebugMode;
	}

	public void clearSession() {
		if(shouldLog()) {
			loggingService.clearSession();
		}
	}
	
	public void addItineraryToSession(final GuidanceItinerary iti) {
		if(shouldLog()) {
			loggingService.persistObject(iti);
		}
	}

	public void addSnapshotToItinerary(final ItiGuidanceSnapshot snapshot) {
		if(shouldLog()) {
			loggingService.persistObject(snapshot);
		}
	}

	public void addTrafficEventToItinerary(final VMLogTrafficEvent event) {
		if(shouldLog()) {
			loggingService.persistObject(event);
		}
	}

	public void addLocationToSession(final Location location) {
		if(shouldLog())
			loggingService.persistObject(location);
	}

	/**
	 * Unlike the persisting methods, these reads do not check shouldLog.
	 */
	public List<VMLogSession> getListSessions() {
		return VMLoggingOrmFacade.getInstance().getListSessions();
	}

	public void removeSession(final VMLogSession session) {
		VMLoggingOrmFacade.getInstance().removeSession(session);
	}

	public List<VMLogSnapshot> getListSnapshot(final VMLogItinerary itinerary) {
		return VMLoggingOrmFacade.getInstance().listSnapshotsForItinerary(itinerary);
	}

	public List<VMLogTrafficEvent> getListTrafficEvent(final VMLogItinerary itinerary) {
		return VMLoggingOrmFacade.getInstance().listTrafficEventForItinerary(itinerary);
	}

	public List<VMLogItinerary> getListItinerary(final VMLogSession session) {
		return VMLoggingOrmFacade.getInstance().listItinerariesForSession(session);
	}
	
	public List<VMLogLocation> getListLocation(final VMLogSession session) {
		return VMLoggingOrmFacade.getInstance().listLocationsForSession(session);
	}
	
	public String extractSessionToJSON(final VMLogSession session) {
		return null;
	}


	public interface UploadSessionListener {
		void uploadOK();
		void uploadErreur(String message);
	}
	
	
	
	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {
		// The binder must be the service's LocalServiceBinderWeak, or this cast throws
		// ClassCastException.
		LoggingService.LocalServiceBinderWeak localServiceBinder = ((LoggingService.LocalServiceBinderWeak)binder);
		loggingService = (LoggingService) localServiceBinder.getService();		
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared here so that shouldLog stays false until the service reconnects.
		loggingService = null;
	}
	
	/**
	 * Writes the session JSON, as bytes in the platform default charset, to a timestamped file.
	 * Errors are logged and swallowed, and close is still attempted afterwards.
	 */
	public void exportSessionToFile(Context ctx, VMLogSession session) {
		String jsonString = session.getJson().toString();
		RandomAccessFile f = null;
		try {
			// open file
			f = new RandomAccessFile(getFileForExportJson(ctx), "rw");
			// write
			f.write(jsonString.getBytes());

		} catch (IOException e) {
			MLog.e(TAG, "Unable to write file", e);
		} catch (Exception e) {
			MLog.e(TAG, "Unknowned Exception", e);
		} finally {
			// finally close it
			try {
				if(f != null) {
					f.close();
				}
			} catch (IOException e) {
				// ignored
			}
		}
	}	

	// Form-encodes a value, leaving null as is
	private static String encodeParam(final String value) throws IOException {
		// For example, "Rue A" becomes "Rue+A". A null stays null, and String.format then prints
		// it as the text null.
		return value == null ? null : URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * The POST runs on an AsyncTask. onPostExecute runs on the main thread, so the toast and the
	 * listener callbacks happen there.
	 */
	public void uploadSessionToItiTools(final Context ctx, final VMLogSession session, final UploadSessionListener listener) {

		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			boolean uploadOK = false;
			public String errorMessage;
			@Override
			protected Void doInBackground(Void... params) {
				uploadOK = false;
				errorMessage = "Erreur lors de l'upload";
				HttpUtils utils = new HttpUtils();
				try {
					// Only the JSON, the name and the destination name are form-encoded; uniqueID
					// and timestamp go in as their plain string form.
					String encodedJson = URLEncoder.encode(session.getJson().toString(), "UTF-8");
					String dataToPost = String.format("json=%s&uniqueID=%s&timestamp=%s&name=%s&destinationName=%s", encodedJson, session.getUniqueID(), session.getTimestampInSecond(), encodeParam(session.getName()), encodeParam(session.getDestinationName()));
					HttpResponse response = utils.performPost("http://upload.example/itiTools2/api/saveLog.php?apiKey=YOUR_API_KEY", dataToPost);
					String responseString = EntityUtils.toString(response.getEntity());
					// A body containing the text error is parsed as JSON, and its error.message
					// replaces the default message. Any other body counts as success.
					if(responseString.contains("error")) {
						JSONObject j = new JSONObject(responseString);
						errorMessage = ((JSONObject) j.get("error")).getString("message");
						return null;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				uploadOK = true;
				return null;
			}
			
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// On failure, the toast shows the server's message or the default one, while the
				// listener receives an empty string.
				if(uploadOK) {
					Toast.makeText(ctx, "Upload OK", Toast.LENGTH_SHORT).show();
					listener.uploadOK();
				} else {
					Toast.makeText(ctx, errorMessage, Toast.LENGTH_SHORT).show();
					listener.uploadErreur("");
				}
			}
		};
		task.execute();
	}

	private static File getFileForExportJson(final Context context) {
		// If this returns null, the File below is built from the name alone.
		File out = context.getExternalFilesDir(JSON_DIRECTORY);
		if(out != null && !out.exists())
			out.mkdirs();
		// Gives names such as logging_ followed by yyyyMMddHHmmss and .json, so there is one name
		// per second.
		String dateString = DateUtils.getDateFormat_yyyyMMddHHmmss().format(new Date());
		out = new File(out, "logging_"+dateString+".json");
		return out;
	}



	/**
	 * Stays in effect until the next shouldLogSession call, which resets it to false.
	 */
	public void setIsInDebugMode(final boolean isinDebugMode) {
		this.isInDebugMode = isinDebugMode;
	}
	
}
