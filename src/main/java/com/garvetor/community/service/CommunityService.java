/*
 * Talks JSON over HTTP POST to the server at ProfileUtils' base URL. activate, sendTrafficEvent
 * and sendFeedbackOnTrafficEvent return cold Observables: nothing is sent until one is subscribed,
 * usually through subscribe, and each subscription posts again. Location sending is driven by
 * onLocationReceived and a main-thread Handler timer. Each send first reschedules the next, then
 * posts the last location if one exists, the network is enabled and a community observer is set.
 * Every community answer read also stores the area's availability and driving side in
 * CommunityPreferences.
 */
package com.garvetor.community.service;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.garvetor.android.mapmatching.network.NetworkStatus;
import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.community.model.Community;
import com.garvetor.community.model.CommunityEvents;
import com.garvetor.community.model.CommunityPreferences;
import com.garvetor.community.model.CommunityStatus;
import com.garvetor.community.model.enums.CommunityAvailability;
import com.garvetor.community.model.enums.HandTraffic;
import com.garvetor.community.model.instruction.CommunityInstruction;
import com.garvetor.community.model.instruction.FeedbackInstruction;
import com.garvetor.community.model.instruction.ReportInstruction;
import com.garvetor.community.model.registration.RegistrationResponse;
import com.garvetor.community.observers.FeedbackResponse;
import com.garvetor.community.observers.ReportResponse;
import com.garvetor.community.strategy.GpsLocationUpdateStrategy;
import com.garvetor.community.util.ProfileUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The community server's client. It registers the user, sends the user's location at the interval
 * the server asks for (each answer is the community around: status and events), and sends the
 * user's reports and feedback. Requests run on a background thread; answers come on the main one.
 */
public class CommunityService implements LocationChangedListener {

    /**
     * Used until setTimerToSendLocation gives another interval, so the first timed sends come 30
     * seconds apart.
     */
    private static final int DEFAULT_SYNCHRO_INTERVAL_IN_S = 30;

    private final CommunityPreferences preferences;
    private final String uniqueId;
    /**
     * Tied to the main looper, so every timed send runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so removeCallbacks can find and cancel the pending send.
     */
    private final Runnable sendLocationTask = new Runnable() {
        @Override
        public void run() {
            sendLocation();
        }
    };

    private Observer<RegistrationResponse> registrationObserver;
    private Observer<Community> communityObserver;
    private Observer<FeedbackResponse> feedbackObserver;
    private Observer<ReportResponse> reportEventObserver;
    private GpsLocationUpdateStrategy gpsLocationUpdateStrategy = GpsLocationUpdateStrategy.SERVER_INTERVAL;
    /**
     * Only the timed location send checks this; activate, reports and feedback go out whatever its
     * value.
     */
    private NetworkStatus networkStatus = NetworkStatus.NETWORK_ENABLE;
    private int synchroIntervalInS = DEFAULT_SYNCHRO_INTERVAL_IN_S;
    /**
     * False until a send is first scheduled; while it is false, the next location is sent at once.
     */
    private boolean timerStarted;
    /**
     * Always the newest location, sent at each tick; null before any location and after
     * deactivate.
     */
    private Location lastLocation;

    public CommunityService(Context context, String uniqueId) {
        this.preferences = new CommunityPreferences(context);
        this.uniqueId = uniqueId;
    }

    /**
     * Runs the request on the io scheduler and calls the observer on the main thread;
     * unsubscribing the returned Subscription stops further callbacks.
     */
    public <T> Subscription subscribe(Observable<T> observable, Observer<T> observer) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Sends {"uid": id}. If the answer has no "pseudo", get returns null, and the resulting
     * NullPointerException reaches the observer's onError. Nothing is stored here.
     */
    public Observable<RegistrationResponse> activate() {
        JsonObject body = new JsonObject();
        body.addProperty("uid", uniqueId);
        return request("register", body, new Func1<JsonObject, RegistrationResponse>() {
            @Override
            public RegistrationResponse call(JsonObject answer) {
                return new RegistrationResponse(uniqueId, answer.get("pseudo").getAsString());
            }
        });
    }

    /**
     * Stops sending the location until a new one comes.
     */
    public void deactivate(Context context) {
        // Cancelling the pending send and clearing timerStarted means the next received location
        // is sent at once and restarts the timer. Clearing lastLocation keeps an old fix from
        // being sent.
        handler.removeCallbacks(sendLocationTask);
        timerStarted = false;
        lastLocation = null;
    }

    public Observable<ReportResponse> sendTrafficEvent(ReportInstruction reportInstruction) {
        JsonObject body = locationBody(reportInstruction.getLocation());
        // For example, TRAFFIC_JAM on the opposite side sends "eventType": 1 and "trafficFlow":
        // "OPPOSITE".
        body.addProperty("eventType", reportInstruction.getEventType().getType());
        body.addProperty("trafficFlow", reportInstruction.getTrafficFlow().name());
        return request("report", body, new Func1<JsonObject, ReportResponse>() {
            @Override
            public ReportResponse call(JsonObject answer) {
                return new ReportResponse(readCommunity(answer));
            }
        });
    }

    public Observable<FeedbackResponse> sendFeedbackOnTrafficEvent(FeedbackInstruction feedbackInstruction) {
        JsonObject body = locationBody(feedbackInstruction.getLocation());
        body.addProperty("eventType", feedbackInstruction.getEventType().getType());
        // Feedback carries the poi id, and under "confirmed" true for still there or false for
        // gone.
        body.addProperty("poiId", feedbackInstruction.getPoiId());
        body.addProperty("confirmed", feedbackInstruction.isEventConfirmation());
        return request("feedback", body, new Func1<JsonObject, FeedbackResponse>() {
            @Override
            public FeedbackResponse call(JsonObject answer) {
                return new FeedbackResponse(readCommunity(answer));
            }
        });
    }

    @Override
    public void onLocationReceived(Location location, LocationProvider.Name provider) {
        // Kept even when not sent, so the next tick sends the newest fix.
        lastLocation = location;
        // The first location is sent at once; later ones wait for the timer, unless each one is
        // to be sent.
        if (!timerStarted || gpsLocationUpdateStrategy == GpsLocationUpdateStrategy.EACH_LOCATION) {
            // sendLocation restarts the timer, so under EACH_LOCATION, while fixes come faster
            // than the interval, the timed send never fires.
            sendLocation();
        }
    }

    /**
     * Sends the last location in the given number of seconds, and at that interval from then on.
     */
    public void setTimerToSendLocation(int synchroIntervalInS) {
        // For 10, the next send is 10 000 ms away and each send keeps that gap; a pending send is
        // replaced, not added to.
        this.synchroIntervalInS = synchroIntervalInS;
        scheduleNextSend();
    }

    private void scheduleNextSend() {
        handler.removeCallbacks(sendLocationTask);
        // The long 1000L makes the product long, so a large interval cannot overflow int
        // milliseconds.
        handler.postDelayed(sendLocationTask, synchroIntervalInS * 1000L);
        timerStarted = true;
    }

    private void sendLocation() {
        // The next send is planned first, so a failed request does not stop the updates.
        scheduleNextSend();
        // A skipped send still leaves the next one scheduled, so sending resumes by itself once a
        // location, the network and an observer are all there.
        if (lastLocation == null || networkStatus == NetworkStatus.NETWORK_DISABLE || communityObserver == null) {
            return;
        }
        JsonObject body = locationBody(lastLocation);
        // Each tick is a new subscription, so an onError ends only that request and later ticks
        // still send.
        subscribe(request("location", body, new Func1<JsonObject, Community>() {
            @Override
            public Community call(JsonObject answer) {
                return readCommunity(answer);
            }
        }), communityObserver);
    }

    private JsonObject locationBody(Location location) {
        JsonObject body = new JsonObject();
        body.addProperty("uid", uniqueId);
        // Before a pseudo is stored, Gson adds it as JSON null.
        body.addProperty("pseudo", preferences.getUserPseudo());
        body.addProperty("lat", location.getLatitude());
        body.addProperty("lon", location.getLongitude());
        body.addProperty("bearing", location.getBearing());
        body.addProperty("speed", location.getSpeed());
        return body;
    }

    /**
     * Reads a community answer, keeping the availability and driving side it gives for the area.
     */
    private Community readCommunity(JsonObject answer) {
        // Expects {"status": {...}, "events": [[...], ...]}; a missing member or a wrong type
        // throws, and request turns that into onError. When subscribed through subscribe, this
        // runs on the io thread.
        JsonObject status = answer.getAsJsonObject("status");
        // Preferences are written before the events are parsed, so a bad events array still leaves
        // the new availability and side stored.
        preferences.storeCommunityAvailability((status.get("available").getAsBoolean() ? CommunityAvailability.AVAILABLE : CommunityAvailability.UNAVAILABLE).ordinal());
        // valueOf needs exactly "RIGHT" or "LEFT"; anything else throws IllegalArgumentException.
        preferences.storeDrivingDirection(HandTraffic.valueOf(status.get("handTraffic").getAsString()).ordinal());
        List<CommunityInstruction> instructions = new ArrayList<CommunityInstruction>();
        for (JsonElement event : answer.getAsJsonArray("events")) {
            // Each event must be a JSON array; an object here throws ClassCastException.
            instructions.add(new CommunityInstruction((JsonArray) event));
        }
        return new Community(new CommunityStatus(status.get("synchroInterval").getAsInt(), status.get("count").getAsInt(),
                status.get("openers").getAsInt(), status.get("openersTime").getAsInt(), status.get("followers").getAsInt()),
                new CommunityEvents(instructions));
    }

    /**
     * On each subscription, posts the body, reads the answer with reader, then emits it once and
     * completes. Any exception, from the network or from parsing, goes to onError instead.
     */
    private <T> Observable<T> request(final String path, final JsonObject body, final Func1<JsonObject, T> reader) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    T answer = reader.call(post(path, body));
                    subscriber.onNext(answer);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    private static JsonObject post(String path, JsonObject body) throws IOException {
        // The path is appended directly, so the base URL must end with its separator. With no base
        // set, the URL string starts with "null" and fails as a MalformedURLException.
        HttpURLConnection connection = (HttpURLConnection) new URL(ProfileUtils.getBaseUrl() + path).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            // The body is written in UTF-8 to match the declared charset, and the stream is closed
            // before the response is read.
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status but 200, including 201 or 204, is treated as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Community server answered " + connection.getResponseCode());
            }
            Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8");
            try {
                return new JsonParser().parse(in).getAsJsonObject();
            } finally {
                in.close();
            }
        } finally {
            // Runs even when writing, the status check or parsing throws, so the connection is
            // always released.
            connection.disconnect();
        }
    }

    public void setRegistrationObserver(Observer<RegistrationResponse> registrationObserver) {
        this.registrationObserver = registrationObserver;
    }

    public void setCommunityObserver(Observer<Community> communityObserver) {
        // Until this is set, timed sends build no request at all.
        this.communityObserver = communityObserver;
    }

    public void setFeedbackObserver(Observer<FeedbackResponse> feedbackObserver) {
        this.feedbackObserver = feedbackObserver;
    }

    public void setReportEventObserver(Observer<ReportResponse> reportEventObserver) {
        this.reportEventObserver = reportEventObserver;
    }

    public void setGpsLocationUpdateStrategy(GpsLocationUpdateStrategy gpsLocationUpdateStrategy) {
        // EACH_LOCATION makes every received location send at once; the change takes effect from
        // the next location.
        this.gpsLocationUpdateStrategy = gpsLocationUpdateStrategy;
    }

    public void setNetworkConnectionStatus(NetworkStatus networkStatus) {
        this.networkStatus = networkStatus;
    }
}
