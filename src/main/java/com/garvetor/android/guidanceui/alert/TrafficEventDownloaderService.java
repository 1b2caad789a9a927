/*
 * Bound service that fetches traffic events for the current itinerary on an alarm and hands them
 * to a listener. onBind reads the travel option and distance from the intent and registers the
 * alarm receiver and the event bus. startProcess starts the alarm process through AlarmEventUtils,
 * and each RELOAD_TRAFFIC_EVENT passed to onEvent launches a request through VMItineraryFacade.
 * onFinish passes the instructions to the listener and persists the raw response and URL as a log
 * entry; onDestroy cancels the alarm and undoes both registrations made in onBind.
 */
package com.garvetor.android.guidanceui.alert;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garvetor.android.alert.facade.TrafficOrmFacade;
import com.garvetor.android.alert.listener.TrafficEventListener;
import com.garvetor.android.catalogui.util.AlarmEventUtils;
import com.garvetor.android.catalogui.util.ReloadDataAlarm;
import com.garvetor.android.guidancecore.domain.TravelRequestOption;
import com.garvetor.android.guidancecore.domain.logging.VMLogTrafficEvent;
import com.garvetor.android.guidancecore.facade.VMItineraryFacade;
import com.garvetor.android.guidancecore.parser.APIFrontTrafficEventParser;
import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.logging.LoggingFacade;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.michelinlocation.util.LocalBinder;
import com.telsavel.android.libvmapiclient.APIRequest;

import java.util.List;

public class TrafficEventDownloaderService extends Service implements APIRequest.APIRequestHandler<List<PrioritizedInformationInstruction>> {

    /**
     * Returned from every onBind; the connector casts it back to reach this instance.
     */
    private final LocalBinder<TrafficEventDownloaderService> localBinder = new LocalBinder<TrafficEventDownloaderService>(this);
    private TrafficEventListener trafficEventListener;
    /**
     * Receiver registered in onBind and unregistered in onDestroy, so the two must stay paired.
     */
    private final ReloadDataAlarm reloadDataAlarm = new ReloadDataAlarm();

    private TravelRequestOption travelRequestOption;
    private double distanceTraveled;

    @Override
    public IBinder onBind(Intent intent) {
        // Both extras are read unconditionally; doBindService in the connector always puts both
        // keys.
        travelRequestOption = intent.getExtras().getParcelable(TrafficEventDownloadServiceConnector.KEY_TRAVEL_REQUEST_OPTION);
        distanceTraveled = intent.getExtras().getDouble(TrafficEventDownloadServiceConnector.KEY_DISTANCE_TRAVELED);

        registerReceiver(reloadDataAlarm, reloadDataAlarm.getIntentFilter());
        BusProvider.getInstance().register(this);

        return localBinder;
    }

    public void initTimerAndOption(TravelRequestOption travelRequestOption) {
        this.travelRequestOption = travelRequestOption;
        // A new option restarts from zero distance; updateDistanceTraveled sets the running value
        // later.
        distanceTraveled = 0.;
        startProcess();
    }

    public void updateDistanceTraveled(double distanceTraveled) {
        this.distanceTraveled = distanceTraveled;
    }

    private void launchRequest() {
        // Option and distance are read when the alarm fires, so updates between alarms apply to
        // the next request.
        VMItineraryFacade.executeTrafficEvent(travelRequestOption, distanceTraveled, this);
    }

    public void setTrafficEventListener(TrafficEventListener trafficEventListener) {
        this.trafficEventListener = trafficEventListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopProcess();
        unregisterReceiver(reloadDataAlarm);
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onCancel(APIRequest<List<PrioritizedInformationInstruction>> request) {
    }

    @Override
    public void onError(APIRequest<List<PrioritizedInformationInstruction>> request, Exception exception) {
    }

    public void stopProcess() {
        // Same filter key as startProcess, which names the alarm process to stop.
        AlarmEventUtils.stopProcess(this, "KEY_FILTER_ALARM_EVENT");
    }

    public void startProcess() {
        // Multiplying by 1000L makes the product a long; treating the frequency as seconds, 120
        // gives a delay of 120000 milliseconds.
        long delay = TrafficOrmFacade.getTrafficEventUpdateFrequency(this) * 1000L;
        AlarmEventUtils.startProcess(this, delay, "KEY_FILTER_ALARM_EVENT");
    }

    @Override
    public void onFinish(APIRequest<List<PrioritizedInformationInstruction>> request, List<PrioritizedInformationInstruction> eventInstructions) {
        // Needs setTrafficEventListener to have been called; the connector does this on
        // connection.
        trafficEventListener.onTrafficEventInstructionReceived(eventInstructions);
        // The cast assumes the request carries an APIFrontTrafficEventParser, whose raw response
        // text goes into the log.
        APIFrontTrafficEventParser parser = (APIFrontTrafficEventParser) request.getResponseParser();
        String trafficData = parser.getTrafficResponse();
        String trafficURL = request.getRequestURL();

        VMLogTrafficEvent trafficEvent = new VMLogTrafficEvent();
        trafficEvent.setTrafficData(trafficData);
        trafficEvent.setTrafficURL(trafficURL);
        // Stored in whole seconds; integer division drops the remainder, so 12999 ms becomes 12.
        trafficEvent.setTrafficTimestamp(System.currentTimeMillis() / 1000);

        LoggingFacade.getInstance().persistObject(trafficEvent);
    }

    public void onEvent(ReloadDataAlarm.AlarmEvent event) {
        // Other alarm events are ignored.
        if (event == ReloadDataAlarm.AlarmEvent.RELOAD_TRAFFIC_EVENT) {
            launchRequest();
        }
    }
}
