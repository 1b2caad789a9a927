/*
 * Counts named events and reports the whole tally to a statistics server as an HTTP GET query.
 * Each subscribed hit is posted to one background handler thread. There, the hit's name counter is
 * incremented and merged into a copy of every count stored in SharedPreferences. The full map is
 * sent together with the builder's constant parameters. On success every stored count is cleared;
 * on failure only the incremented count is written back. The Builder needs setContext before
 * trackUniqueVisitor or build, and the tracker shares its SharedPreferences store with nothing
 * else shown.
 */
package com.garvetor.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.android.Installation;
import com.garvetor.analytics.data.Hit;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.otto.Subscribe;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class MTPTracker implements AnalyticsTracker {

    private final SharedPreferences preferences;
    private final MTPAnalyticsService service;
    private final Handler mHandler;

    /**
     * Runs on the caller's thread and only queues the work, so the network call never blocks the
     * bus.
     */
    @Subscribe
    public void hit(final Hit hit) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                logEvent(hit);
            }
        });
    }
    
    MTPTracker(MTPAnalyticsService service, SharedPreferences preferences) {
        this.preferences = preferences;
        this.service = service;
        
        // The handler is made before any hit can use it: getLooper() waits for the thread's
        // looper. The looper runs the posted hits one at a time, so calls to logEvent never
        // overlap.
        HandlerThread t = new HandlerThread("MTPTrackerThread");
        t.start();
        mHandler = new Handler(t.getLooper());
    }

    void logEvent(Hit hit) {
        // Example: the store holds {"a":2,"b":1} and the hit is named "a", so {"a":3,"b":1} is
        // sent. On success the store becomes empty; on failure it becomes {"a":3,"b":1}.
        Map<String, Integer> events = safeCopySharedPreferences();
        String event = hit.labels.get(Hit.NAME_KEY);
        // Read from the store rather than from the copy. After the copy's reset path has cleared
        // the store, this yields 0+1.
        int eventHitsCounter = preferences.getInt(event, 0) + 1;
        events.put(event, eventHitsCounter);
        try {
            // Any failure in building the URL, connecting or reading throws here. In that case the
            // clear below is skipped, and the catch writes back only this event's new count,
            // leaving the other stored counts as they were.
            service.send(events);
            // Clears every key, not just this event, because the whole map has just been reported.
            preferences.edit().clear().commit();
        } catch (Exception e) {
        	// failed, keep stats in our shared preferences
            preferences.edit().putInt(event, eventHitsCounter).commit();
        } 
    }

    /**
     * Returns a new mutable map, so the put in logEvent never touches the store. If the copy
     * throws ClassCastException, the store is wiped and the map carries only the error key with
     * count 1. Any other Throwable is swallowed, and the map is returned as it stands.
     */
    private Map<String, Integer> safeCopySharedPreferences() {
        Map<String, Integer> events = new HashMap<String, Integer>();
        try {
        	try {
        		events.putAll((Map<String, Integer>) preferences.getAll());
        	} catch(ClassCastException e) {
        		e.printStackTrace();
                // maybe wrong casting, reset the preferences and add an "error" stat
                preferences.edit().clear().commit();
                events.put("mtp_tracker_log_event_error", 1);
        	}
        } catch (Throwable t) {
        	// Ignore
        }
		return events;
	}

	/**
	 * Gathers constant query parameters sent with every report, plus the preference store and the
	 * server URL for the tracker.
	 */
	public static class Builder {
		private static final String STATISTICS_URL_PARAMETER_OS = "os";
		private static final String STATISTICS_URL_PARAMETER_APPLICATION = "appli";
		private static final String STATISTICS_URL_PARAMETER_DEVICE = "device";
		private static final String STATISTICS_URL_PARAMETER_PLATFORM_VALUE = "android";
		private static final String STATISTICS_URL_PARAMETER_PLATFORM = "platform";
		private static final String STATISTICS_URL_PARAMETER_INSTALLATION_ID = "installation_id";
		private static final String STATISTICS_URL_PARAMETER_VERSION = "version";
		private static final String STATISTICS_SERVER = "http://download.example/mobile/stat/htm/stat.xml";
		private static final String NA = "Na";

		private SharedPreferences sharedPreferences;
	    private AbstractMap<String, String> constantParameters = new HashMap<String, String>();
		private Context context = null;
		private String serverUrl = STATISTICS_SERVER;

		/**
		 * Device, platform and OS release need no Context, so they are set here; version and
		 * preferences wait for setContext.
		 */
		public Builder() {
			addDeviceType();
			constantParameters.put(STATISTICS_URL_PARAMETER_PLATFORM, STATISTICS_URL_PARAMETER_PLATFORM_VALUE);
			constantParameters.put(STATISTICS_URL_PARAMETER_OS, android.os.Build.VERSION.RELEASE);
		}
		
		/**
		 * Loads the "StatisticManagerEventLogs" store and the package version name, so it must run
		 * before trackUniqueVisitor and build.
		 */
		public Builder setContext(Context context) {
			if (context == null) {
				throw new NullPointerException("Context may not be null");
			}
			
			this.context = context;
			loadSharedPreferences();
			addVersionFor(context);
			return this;
		}

		/**
		 * Must not be null: the service's convert calls toString on every value when build creates
		 * it.
		 */
		public Builder setApplicationName(String applicationName) {
			constantParameters.put(STATISTICS_URL_PARAMETER_APPLICATION, applicationName);

			return this;
		}

		/** The statistics server, a setting; by default the built-in one. */
		public Builder setServerUrl(String serverUrl) {
			this.serverUrl = serverUrl;
			return this;
		}

		/**
		 * Reads the stored context, so without a prior setContext it passes null to the
		 * installation lookup.
		 */
		public Builder trackUniqueVisitor() {
			String uuid = createDeviceUniqueIdFrom(context);
			
			if (uuid == null) {
				throw new RuntimeException(String.format("Failed to load data from context : uuid:%ss", uuid));
			}
			
			constantParameters.put(STATISTICS_URL_PARAMETER_INSTALLATION_ID, uuid );
			return this;
		}

		private void addVersionFor(Context context) {
			String version = NA;
			try {
				// Any failure, including a missing package, keeps the value "Na" instead of
				// aborting the builder.
				version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
			constantParameters.put(STATISTICS_URL_PARAMETER_VERSION, version);
		}
		
		private void loadSharedPreferences() {
			sharedPreferences = context.getSharedPreferences("StatisticManagerEventLogs", Context.MODE_PRIVATE);
			
			if (sharedPreferences == null) {
				throw new RuntimeException(String.format("Failed to load data from context : shared preferences:", sharedPreferences));
			}
			
		}

		/**
		 * Example: manufacturer "Acme" and model "X1" give device "Acme X1". The returned previous
		 * value is unused by the constructor.
		 */
		private String addDeviceType() {
	        StringBuilder strBuilder = new StringBuilder(android.os.Build.MANUFACTURER);
	        strBuilder.append(" ").append(android.os.Build.MODEL);
			return constantParameters.put(STATISTICS_URL_PARAMETER_DEVICE, strBuilder.toString());
		}

		private String createDeviceUniqueIdFrom(Context context) {
	        return Installation.getInstallationID(context);
		}

		/**
		 * Clearing the context means a second build on the same builder throws. The service
		 * converts the parameter map into its own list, so later builder changes do not reach a
		 * tracker already built.
		 */
		public MTPTracker build() {
			if (context == null) {
				throw new IllegalArgumentException("Context may not be null");
			}
			context = null;
			return new MTPTracker(new MTPAnalyticsService(serverUrl, constantParameters), sharedPreferences);
		}
	}

    public static class MTPAnalyticsService {
        private final List<NameValuePair> constantParameters;
        private final String SERVER_URL;

        public MTPAnalyticsService(String serverUrl, Map<String, String> constantParameters) {
            SERVER_URL = serverUrl;
            this.constantParameters = convert(constantParameters);
        }

        /**
         * getInputStream forces the request to run and throws for connection errors or an error
         * status. The response body itself is never read.
         */
        public void send(Map<String, Integer> arguments) throws Exception{
            OkHttpClient client = new OkHttpClient();
            HttpURLConnection httpURLConnection = new OkUrlFactory(client).open(new URL(SERVER_URL + "?" + createURLStringGetParameters(arguments)));

            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Cache-Control", "no-cache");
            httpURLConnection.getInputStream();
            httpURLConnection.disconnect();
        }

        /**
         * Event pairs come first, then the constants, each group in map iteration order. Example:
         * {"a":3} with platform android gives "a=3&platform=android&..." in form encoding.
         */
        private String createURLStringGetParameters(Map<String, Integer> rawArguments) {
            List<NameValuePair> arguments = convert(rawArguments);
            arguments.addAll(constantParameters);
            return URLEncodedUtils.format(arguments, "UTF-8");
        }

        /**
         * Each value becomes its toString; a null value throws NullPointerException.
         */
        private List<NameValuePair> convert(Map<String, ?> arguments) {
            List<NameValuePair> converted = new ArrayList<NameValuePair>();
            for (String key : arguments.keySet()) {
                converted.add(new BasicNameValuePair(key, arguments.get(key).toString()));
            }
            return converted;
        }
    }
}
