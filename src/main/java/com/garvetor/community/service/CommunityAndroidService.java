/*
 * Runs as a bound Android service in front of the community features. It builds a CommunityService
 * from stored preferences, registers the device on first start, and passes server results and bus
 * events on to sets of client listeners. Each request (registration, traffic report or feedback)
 * is subscribed through CommunityService with a fixed Observer, whose callbacks notify the
 * matching listener sets, and each community update also resets the location sending timer.
 * Binding starts the location connection once the device is registered. Unbinding stops that
 * connection, deactivates CommunityService and cancels pending subscriptions.
 */
package com.garvetor.community.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garvetor.android.michelinlocation.service.MichelinLocationServiceConnector;
import com.garvetor.android.michelinlocation.util.LocalBinder;
import com.garvetor.community.R;
import com.garvetor.community.events.ExcludedAreaEvent;
import com.garvetor.community.events.GpsEvent;
import com.garvetor.community.listener.CommunityBorderListener;
import com.garvetor.community.listener.CommunityListener;
import com.garvetor.community.listener.DEBUG_GpsLocationListener;
import com.garvetor.community.listener.FeedbackListener;
import com.garvetor.community.listener.RegistrationListener;
import com.garvetor.community.listener.ReportEventListener;
import com.garvetor.community.model.Community;
import com.garvetor.community.model.CommunityPreferences;
import com.garvetor.community.model.enums.CommunityAvailability;
import com.garvetor.community.model.enums.HandTraffic;
import com.garvetor.community.model.instruction.FeedbackInstruction;
import com.garvetor.community.model.instruction.ReportInstruction;
import com.garvetor.community.model.registration.RegistrationResponse;
import com.garvetor.community.observers.FeedbackResponse;
import com.garvetor.community.observers.ReportResponse;
import com.garvetor.android.mapmatching.network.NetworkStatus;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.community.strategy.GpsLocationUpdateStrategy;
import com.garvetor.community.util.ProfileUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

public class CommunityAndroidService extends Service {

    /**
     * Returned from every onBind call; it is constructed with this service instance.
     */
    private final LocalBinder<CommunityAndroidService>         localBinder                        = new LocalBinder<CommunityAndroidService>(this);

    private CommunityPreferences preferences;

    private CommunityService communityService;

    private Bus bus;

    /**
     * These listener sets are HashSets, so adding the same listener twice keeps one entry and the
     * order of notification is not fixed. The add methods skip null, and removing a listener that
     * was never added has no effect.
     */
    private final Set<CommunityListener> communityListeners = new HashSet<CommunityListener>();
    private final Set<RegistrationListener>                    communityRegistrationListeners     = new HashSet<RegistrationListener>();
    private final Set<FeedbackListener>                        feedbackListeners                  = new HashSet<FeedbackListener>();
    private final Set<CommunityBorderListener>                 communityBorderListeners           = new HashSet<CommunityBorderListener>();
    private final Set<ReportEventListener>                     reportEventListeners               = new HashSet<ReportEventListener>();
    private final Set<DEBUG_GpsLocationListener>               gpsLocationListenersForDebugOnly   = new HashSet<DEBUG_GpsLocationListener>();

    MichelinLocationServiceConnector locationServiceConnector;

    /**
     * These start as empty subscriptions so that onUnbind can unsubscribe all three even if no
     * request was ever made.
     */
    private Subscription registrationSubscription = Subscriptions.empty();
    private Subscription eventReportSubscription  = Subscriptions.empty();
    private Subscription feedbackSubscription     = Subscriptions.empty();

    private final Observer<RegistrationResponse> registrationResponseObserver = new Observer<RegistrationResponse>() {

        // The location connection is started only after registration finishes. This matches
        // onBind, which binds right away only when a registration id is already stored.
        @Override
        public void onCompleted() {
            locationServiceConnector.doBindService();
            registrationSubscription.unsubscribe();
        }

        // Each registration listener is told that activation failed; nothing is stored in
        // preferences on this path.
        @Override
        public void onError(Throwable throwable) {
            for (RegistrationListener listener : communityRegistrationListeners) {
                listener.onActivationFail();
            }
        }

        // The registration marker is stored first, so later calls to onBind and
        // sendRegistrationCallbackIfRequire see the device as registered. The response's oid is
        // then set from that stored value before listeners receive it.
        @Override
        public void onNext(RegistrationResponse registrationResponse) {
            preferences.storeUniqueIdWithStatusOfRegistration();
            preferences.storeUserPseudo(registrationResponse.getUserPseudo());
            registrationResponse.setOid(preferences.getUniqueIdWithStatusOfRegistration());
            for (RegistrationListener listener : communityRegistrationListeners) {
                listener.onActivationSuccess(registrationResponse);
            }
        }
    };

    private final Observer<FeedbackResponse> feedbackResponseObserver = new Observer<FeedbackResponse>() {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable throwable) {
            for (FeedbackListener listener : feedbackListeners) {
                listener.onFeedbackSendFail();
            }
        }

        // Community listeners get the community carried in the response before feedback listeners
        // are told that the send succeeded.
        @Override
        public void onNext(FeedbackResponse feedbackResponse) {
            for (CommunityListener listener : communityListeners) {
                listener.onCommunityUpdateReceive(feedbackResponse.getCommunity());
            }
            for (FeedbackListener listener : feedbackListeners) {
                listener.onFeedbackSendSuccess();
            }
        }
    };

    private final Observer<ReportResponse> reportResponseObserver = new Observer<ReportResponse>() {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable throwable) {
            for (ReportEventListener listener : reportEventListeners) {
                listener.onTrafficEventReportFail();
            }
        }

        // As with feedback, community listeners get the returned community first, then report
        // listeners learn that the report succeeded.
        @Override
        public void onNext(ReportResponse reportResponse) {
            for (CommunityListener listener : communityListeners) {
                listener.onCommunityUpdateReceive(reportResponse.getCommunity());
            }
            for (ReportEventListener listener : reportEventListeners) {
                listener.onTrafficEventReportSuccess();
            }
        }
    };

    private final Observer<Community> communityObserver = new Observer<Community>() {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable throwable) {
            for (CommunityListener listener : communityListeners) {
                listener.onCommunityUpdateFail();
            }
        }

        // Each received community resets how often location is sent, using the synchro interval
        // from its status, before listeners see the update.
        @Override
        public void onNext(Community community) {
            communityService.setTimerToSendLocation(community.getCommunityStatus().getSynchroInterval());
            for (CommunityListener listener : communityListeners) {
                listener.onCommunityUpdateReceive(community);
            }
        }
    };

    /**
     * The order of these steps matters. The base URL is set before any request, preferences exist
     * before CommunityService (which needs the unique id), and the observers are in place before
     * the location connector is built and before registration is requested. Registration is
     * started only when no registration id is stored yet.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ProfileUtils.setBaseUrl(getString(R.string.community_base_url));
        preferences = new CommunityPreferences(this);
        communityService = new CommunityService(this, preferences.getUniqueId());
        setObservers();
        locationServiceConnector = new MichelinLocationServiceConnector(this, communityService);
        if (preferences.getUniqueIdWithStatusOfRegistration() == null) {
            registrationSubscription = communityService.subscribe(communityService.activate(), registrationResponseObserver);
        }
        // The Subscribe methods below receive only events posted on this Bus instance; Otto's
        // default Bus must be used from the main thread. The network status comes on the shared
        // bus, where NetworkStatusChangedReceiver posts it.
        bus = new Bus();
        bus.register(this);
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters from both buses registered in onCreate, so no more events reach a destroyed
        // service.
        bus.unregister(this);
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Stops the location connection and deactivates CommunityService, then cancels any
     * registration, report or feedback request still in flight, so their observers get no more
     * results.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        locationServiceConnector.doUnbindService();
        communityService.deactivate(this);
        registrationSubscription.unsubscribe();
        eventReportSubscription.unsubscribe();
        feedbackSubscription.unsubscribe();
        return super.onUnbind(intent);
    }

    /**
     * A registered device connects to the location service at once. Otherwise the connection waits
     * for registrationResponseObserver.onCompleted. The binder is returned in both cases.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        // Return the interface
        if (preferences.getUniqueIdWithStatusOfRegistration() != null) {
            locationServiceConnector.doBindService();
        }
        return localBinder;
    }

    public String getUserPseudo() {
        return preferences.getUserPseudo();
    }

    /**
     * The stored driving direction is kept as an id and mapped to its enum through
     * HandTraffic.fromId; getCommunityAvailability below does the same with CommunityAvailability.
     */
    public HandTraffic getDrivingDirection() {
        return HandTraffic.fromId(preferences.loadDrivingDirection());
    }

    public CommunityAvailability getCommunityAvailability() {
        return CommunityAvailability.fromId(preferences.loadCommunityAvailability());
    }

    /**
     * Hands the four observers to CommunityService. onCreate calls this before the location
     * connector is built or registration starts, so early results already have somewhere to go.
     */
    public void setObservers() {
        communityService.setRegistrationObserver(registrationResponseObserver);
        communityService.setCommunityObserver(communityObserver);
        communityService.setFeedbackObserver(feedbackResponseObserver);
        communityService.setReportEventObserver(reportResponseObserver);
    }

    /**
     * Set Gps location update strategy option.
     * @see com.garvetor.community.strategy.GpsLocationUpdateStrategy
     * @param strategy the strategy to use
     */
    public void setGpsLocationUpdateStrategy(GpsLocationUpdateStrategy strategy) {
        communityService.setGpsLocationUpdateStrategy(strategy);
    }

    /**
     * Each call replaces eventReportSubscription, so onUnbind cancels only the most recent report.
     * The result reaches listeners through reportResponseObserver.
     */
    public void declareNewTrafficEvent(ReportInstruction newTrafficEvent) {
        eventReportSubscription = communityService.subscribe(communityService.sendTrafficEvent(newTrafficEvent), reportResponseObserver);
    }

    /**
     * Each call replaces feedbackSubscription in the same way, and the result reaches listeners
     * through feedbackResponseObserver.
     */
    public void sendFeedback(FeedbackInstruction feedbackInstruction) {
        feedbackSubscription = communityService.subscribe(communityService.sendFeedbackOnTrafficEvent(feedbackInstruction), feedbackResponseObserver);
    }

    public void addCommunityListener(CommunityListener communityListener) {
        if (communityListener != null) {
            communityListeners.add(communityListener);
        }
    }

    public void addReportEventListener(ReportEventListener reportEventListener) {
        if (reportEventListener != null) {
            reportEventListeners.add(reportEventListener);
        }
    }

    public void addDebugGpsEventListener(DEBUG_GpsLocationListener gpsEventListener) {
        if (gpsEventListener != null) {
            gpsLocationListenersForDebugOnly.add(gpsEventListener);
        }
    }

    public void addFeedbackListener(FeedbackListener feedbackListener) {
        if (feedbackListener != null) {
            feedbackListeners.add(feedbackListener);
        }
    }

    public void addCommunityBorderListener(final CommunityBorderListener borderListener) {
        if (borderListener != null) {
            communityBorderListeners.add(borderListener);
        }
    }

    /**
     * A listener added after registration already happened gets onActivationSuccess right away,
     * built from stored values. Every registration listener in the set is called again, not only
     * the new one.
     */
    public void addRegistrationListener(final RegistrationListener registrationListener) {
        if (registrationListener != null) {
            communityRegistrationListeners.add(registrationListener);
        }
        sendRegistrationCallbackIfRequire();
    }

    public void removeCommunityListener(CommunityListener communityListener) {
        communityListeners.remove(communityListener);
    }

    public void removeReportEventListener(ReportEventListener reportEventListener) {
        reportEventListeners.remove(reportEventListener);
    }

    public void removeGpsEventListener(DEBUG_GpsLocationListener gpsEventListener) {
        gpsLocationListenersForDebugOnly.remove(gpsEventListener);
    }

    public void removeFeedbackListener(FeedbackListener feedbackListener) {
        feedbackListeners.remove(feedbackListener);
    }

    public void removeCommunityBorderListener(final CommunityBorderListener communityBorderListener) {
        communityBorderListeners.remove(communityBorderListener);
    }

    public void removeRegistrationListener(final RegistrationListener communityRegistrationListener) {
        this.communityRegistrationListeners.remove(communityRegistrationListener);
    }

    /**
     * Otto calls this for each GpsEvent posted on a bus this service is registered on, and the
     * event is passed to the debug listeners.
     */
    @Subscribe
    public void onGpsEvent(GpsEvent gpsEvent) {
        for (DEBUG_GpsLocationListener gpsLocationListener : gpsLocationListenersForDebugOnly) {
            if(gpsLocationListener != null) {
                gpsLocationListener.onGPSLocationReceiveForDebugUseOnly(gpsEvent);
            }
        }
    }

    /**
     * Otto calls this for each ExcludedAreaEvent on a registered bus, and the event is forwarded
     * unchanged to the border listeners.
     */
    @Subscribe
    public void onExcludedAreaEvent(ExcludedAreaEvent borderEvent){
        for(CommunityBorderListener listener : communityBorderListeners){
            if(listener != null){
                listener.onClientInExcludedArea(borderEvent);
            }
        }
    }

    public void onEvent(NetworkStatus status) {
        communityService.setNetworkConnectionStatus(status);
    }

    /**
     * Does nothing until a registration id is stored. After that, it rebuilds a
     * RegistrationResponse from the stored id and pseudo and reports success to all registration
     * listeners, so listeners added late learn the state without a new request.
     */
    public void sendRegistrationCallbackIfRequire() {
        if (preferences.getUniqueIdWithStatusOfRegistration() != null) {
            RegistrationResponse registrationResponse = new RegistrationResponse(preferences.getUniqueIdWithStatusOfRegistration(), preferences.getUserPseudo());
            for (RegistrationListener listener : communityRegistrationListeners) {
                listener.onActivationSuccess(registrationResponse);
            }
        }
    }
}
