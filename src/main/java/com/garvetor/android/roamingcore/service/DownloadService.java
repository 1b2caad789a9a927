/*
 * Drives one roaming request at a time. requestRoamingResponse stores the location and course,
 * sends them through RoamingDownloader, registers on the event bus and binds the location service,
 * and this class then receives the downloader's callbacks. A valid response gets an expiration
 * time, is posted on the bus and persisted, and the cycle ends with stop. Network errors wait for
 * a NetworkStatus bus event before resending, other non-fatal errors resend after a growing delay
 * through the Handler, and fatal errors stop. isStopping, set by stop and cleared by each request,
 * turns late callbacks, messages and events into no-ops.
 */
package com.garvetor.android.roamingcore.service;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.garvetor.android.mapmatching.logging.LoggingFacade;
import com.garvetor.android.mapmatching.network.NetworkStatus;
import com.garvetor.android.mapmatching.network.NetworkStatusChangedReceiver;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.service.MichelinLocationServiceConnector;
import com.garvetor.android.roamingcore.domain.Event;
import com.garvetor.android.roamingcore.domain.EventType;
import com.garvetor.android.roamingcore.domain.RoamingRequestError;
import com.garvetor.android.roamingcore.domain.RoamingResponse;

public class DownloadService implements Handler.Callback, LocationChangedListener, RoamingDownloader.RoamingDownloaderListener {
	
	/**
	 * Message code that handleMessage recognises as a resend.
	 */
	private static final int MSG_START_REQUEST = 13;
	public static final long RETRY_DELAYED_MS = 150;
	public static final float DEFAULT_GLOBAL_COURSE = -1;
	private long roamingResponseExpirationDelayInSecond = 3*60;
	/**
	 * Squared into the retry delay; it starts at 1 and is only ever incremented within this
	 * instance.
	 */
	private int retry = 1;
	private Location currentLocation;
	private Handler handler;
	private Context context;
	private boolean isStopping;
	private float globalCourse = DEFAULT_GLOBAL_COURSE;
	private RoamingDownloader downloader;
    private MichelinLocationServiceConnector locationServiceConnector;
    private NetworkStatusChangedReceiver networkStateReceiver;
    
    public static String defaultAuthKey;
    public static String URL;
	
	/**
	 * URL and defaultAuthKey are static and read here, so they must be set before construction;
	 * Builder.build throws NullPointerException when the auth key is null.
	 */
	public DownloadService(Context context) {
		this.downloader = new RoamingDownloader.Builder()
			.setEndPoint(URL)
			.setAuthKey(defaultAuthKey)
			.setListener(this)
			.build();
		this.handler = new Handler(this);
		this.context = context;
		locationServiceConnector = new MichelinLocationServiceConnector(context,this);
	}
	
	protected void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public void requestRoamingResponse( Location location, float globalCourse ) {
		currentLocation = location;
		this.globalCourse = globalCourse;
		downloader.sendRoamingRequest(location,globalCourse);
		BusProvider.getInstance().register(this);
        // The bound location service feeds onLocationReceived, so a later resend uses the newest
        // location rather than the one passed in.
        locationServiceConnector.doBindService();
		isStopping = false;
	}
	
	public void requestRoamingResponse(Location location) {
		requestRoamingResponse( location, DEFAULT_GLOBAL_COURSE );
	}
	
	@Override
	public void onSuccess(RoamingResponse roamingResponse) {
		if (!isStopping) {
			roamingResponse.setExpirationTime(expiredTime());
			BusProvider.getInstance().post(roamingResponse);
			LoggingFacade.getInstance().persistObject(roamingResponse);
			stop(context);
		}
	}

	/**
	 * With the default 180 s delay, a call at time t ms yields t + 180000 ms.
	 */
	long expiredTime() {
		return System.currentTimeMillis()+ roamingResponseExpirationDelayInSecond *1000;
	}

	@Override
	public void onError(RoamingRequestError roamingError) {
		if (!isStopping) {
			BusProvider.getInstance().post(roamingError);
			// A network error does not count as a retry; the request is sent again only when
			// onEvent sees NETWORK_ENABLE.
			if (roamingError.isNetworkError()) {
				registerToNetworkAvaibility(context);
			} else {
				LoggingFacade.getInstance().persistObject(roamingError);
				if (!roamingError.isFatalError()) {
					// retryRequest reads retry before the increment, so successive delays are
					// 1²×150 = 150 ms, then 2²×150 = 600 ms, then 3²×150 = 1350 ms.
					retryRequest();
                    retry++;
				} else {
					stop(context);
				}
				
			}
			// Whichever branch was taken, every error also logs a REQUEST_ERROR event at the last
			// known location.
			LoggingFacade.getInstance().persistObject(new Event(currentLocation, EventType.REQUEST_ERROR));
		}
	}

	protected void retryRequest() {
		Message message = Message.obtain();
		message.what = MSG_START_REQUEST ;
        long delay = (long) Math.pow(retry, 2) * RETRY_DELAYED_MS;
		sendMessageDelayed(message, delay);
	}

	protected void sendMessageDelayed(Message message, long delay) {
		// Clearing the handler first leaves at most one pending resend; a new retry replaces any
		// earlier one still waiting.
		handler.removeCallbacksAndMessages(null);
		handler.sendMessageDelayed(message,delay);
	}

    public void stop( Context context) {
		// Set before cancelling so that callbacks, messages and network events arriving after stop
		// are all ignored.
		isStopping = true;
		downloader.cancelRequest();
        locationServiceConnector.doUnbindService();
		unregisterToNetworkAvaibility(context);
		if(handler != null)
			handler.removeCallbacksAndMessages(null);
		BusProvider.getInstance().unregister(this);
	}

    @Override
	public boolean handleMessage(Message message) {
		if (message.what == MSG_START_REQUEST && !isStopping) {
			requestRoamingResponse( currentLocation, globalCourse );
		}
		// Returning false lets the Handler go on to its own handleMessage after this callback.
		return false;
	}
	
	protected void unregisterToNetworkAvaibility( Context ctx ) {
		try {
			// stop calls this even when no receiver was registered; Context.unregisterReceiver
			// throws IllegalArgumentException for a receiver it does not hold, and the empty catch
			// absorbs it.
			ctx.unregisterReceiver(networkStateReceiver);
			BusProvider.getInstance().unregister(this);
		} catch ( Exception e ) {
		}
	}

    @SuppressWarnings( "unused" )
    public void onEvent( NetworkStatus networkStatus ) {
        // Resends with the stored location and course, then drops the receiver and bus
        // registration taken in registerToNetworkAvaibility.
        if ( networkStatus == NetworkStatus.NETWORK_ENABLE && !isStopping ) {
            requestRoamingResponse( currentLocation, globalCourse );
            unregisterToNetworkAvaibility( context );
        }
    }
    
    protected void registerToNetworkAvaibility( Context context ) {
		context.registerReceiver( getNetworkStatusChangedReceiver(), NetworkStatusChangedReceiver.getIntentFilter() );
        BusProvider.getInstance().register(this);
	}

	public NetworkStatusChangedReceiver getNetworkStatusChangedReceiver() {
		// Each call creates a new receiver and overwrites networkStateReceiver, which is the one
		// later unregistered.
		networkStateReceiver = new NetworkStatusChangedReceiver();
		return networkStateReceiver;
	}

	@Override
	public void onLocationReceived(Location location,
			LocationProvider.Name locationProviderName) {
		currentLocation = location;
	}

    public void setRoamingResponseExpirationDelayInSecond(long roamingResponseExpirationDelayInSecond) {
        this.roamingResponseExpirationDelayInSecond = roamingResponseExpirationDelayInSecond;
    }

    protected void setLocationServiceConnector(MichelinLocationServiceConnector locationServiceConnector) {
        this.locationServiceConnector = locationServiceConnector;
    }

	protected void setDownloader(RoamingDownloader downloader) {
		this.downloader = downloader;
	}
	
}
