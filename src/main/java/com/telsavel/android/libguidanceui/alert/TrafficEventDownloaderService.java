package com.telsavel.android.libguidanceui.alert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.telsavel.android.libguidanceui.alert.api.TrafficEventListener;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.libguidancecore.android.domain.TravelRequestOption;
import com.telsavel.libguidancecore.android.domain.logging.VMLogTrafficEvent;
import com.telsavel.libguidancecore.android.domain.manoeuvre.PrioritizedInformationInstruction;
import com.telsavel.libguidancecore.android.facade.LoggingFacade;
import com.telsavel.libguidancecore.android.facade.VMItineraryFacade;
import com.telsavel.libguidancecore.android.parser.APIFrontTrafficEventParser;
import com.telsavel.libguidancecore.android.service.LocalBinder;

import java.util.List;

public class TrafficEventDownloaderService extends Service implements APIRequest.APIRequestHandler<List<PrioritizedInformationInstruction>> {

    /**
     * startProcess and stopProcess both build their PendingIntent from this action with request
     * code 0. They must match for cancel to find the alarm.
     */
    private static final String ACTION_FILTER_ALARM = "KEY_FILTER_ALARM_EVENT";
    private final LocalBinder<TrafficEventDownloaderService> localBinder = new LocalBinder<TrafficEventDownloaderService>(this);

    /**
     * Instancie le BroadcastReceiver qui va permettre la réception des alarms.
     */
    private final Alarm alarm = new Alarm();

    /**
     * Options du trajet utilisées pour les requêtes de données de trafic.
     */
    private TravelRequestOption travelRequestOption;

    /**
     * Distance actuellement parcourue. Utilisé pour les données de trafic.
     */
    private double distanceTraveled;

    /**
     * Permet de stocker le listener local de l'interface définit qui permet de
     * recevoir les alerte. La méthode setTrafficEventListener doit être appelée pour
     * avoir un "callback" {@link TrafficEventListener#onTrafficEventInstructionReceived(List)} fonctionnel.
     */
    private TrafficEventListener trafficEventListener;

    /**
     * Recoit l'alarme pour le top départ des données de trafic
     */
    private class Alarm extends BroadcastReceiver {

        /**
         * lance la requete de trafic à chaque reception d'une alarme
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            launchRequest();
        }

        /**
         * retourne le filtre d'intent paramètré pour une alarm.
         * @return le filter Intent avec l'action.
         */
        private IntentFilter getIntentFilter() {
            return new IntentFilter(ACTION_FILTER_ALARM);
        }

    }

    /**
     * The binding intent must carry both extras, since getExtras is dereferenced directly. The
     * receiver registered here is unregistered in onDestroy.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // récupère les options du trajet et la distance parcourue depuis l'intent

        travelRequestOption = intent.getExtras().getParcelable(TrafficEventDownloadServiceConnector.KEY_TRAVEL_REQUEST_OPTION);
        distanceTraveled = intent.getExtras().getDouble(TrafficEventDownloadServiceConnector.KEY_DISTANCE_TRAVELED);
        registerReceiver(alarm, alarm.getIntentFilter());
        return localBinder;
    }

    public void initTimerAndOption(TravelRequestOption requestOption) {

        this.travelRequestOption = requestOption;
        // Switching itinerary resets the distance to zero and restarts the alarm period.
        this.distanceTraveled = 0;

        startProcess();

    }

    public void updateDistanceTraveled(double distance) {
        this.distanceTraveled = distance;
    }

    private void launchRequest() {
        // Each alarm sends the current option and distance. The result reaches the listener
        // through onFinish.
        VMItineraryFacade.executeTrafficEvent(travelRequestOption, distanceTraveled, this);
    }

    public void setTrafficEventListener(TrafficEventListener trafficEventListener) {
        this.trafficEventListener = trafficEventListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The alarm is cancelled and the receiver unregistered, so no broadcast reaches a
        // destroyed service.
        stopProcess();
        unregisterReceiver(alarm);
    }

    public void stopProcess() {
        final Intent intent = new Intent();
        intent.setAction(ACTION_FILTER_ALARM);
        final PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
        final AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // AlarmManager matches by Intent.filterEquals, so this cancels the alarm set by
        // startProcess.
        am.cancel(pi);
    }

    @Override
    public void onCancel(APIRequest<List<PrioritizedInformationInstruction>> request) {
    }

    @Override
    public void onError(APIRequest<List<PrioritizedInformationInstruction>> request, Exception exception) {

    }

    public void startProcess() {
        // The stored frequency is in seconds, e.g. 60 becomes 60000 ms. The first alarm fires one
        // period from now, then once every period.
        long filterTimer = TrafficOrmFacade.getTrafficEventUpdateFrequency(this) * 1000L;
        // Permet de mettre le filtrage à sa fréquence d'update par défaut
        final Intent intent = new Intent();
        intent.setAction(ACTION_FILTER_ALARM);

        final AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent. setRepeating with a matching
        // intent replaces the earlier alarm, so a second call restarts the period.
        final PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + filterTimer, filterTimer, pi);
    }

    @Override
    public void onFinish(APIRequest<List<PrioritizedInformationInstruction>> request, List<PrioritizedInformationInstruction> eventInstructions) {

        // setTrafficEventListener must have run first. The listener is notified before the
        // response is logged.
        trafficEventListener.onTrafficEventInstructionReceived(eventInstructions);

        // The request's response parser must be an APIFrontTrafficEventParser.
        APIFrontTrafficEventParser parser = (APIFrontTrafficEventParser) request.getResponseParser();

        String trafficData = parser.getTrafficResponse();
        String trafficURL = request.getRequestURL();

        VMLogTrafficEvent vmLogTrafficEvent = new VMLogTrafficEvent();

        vmLogTrafficEvent.setTrafficData(trafficData);
        vmLogTrafficEvent.setTrafficURL(trafficURL);
        // Milliseconds are divided down to whole seconds, e.g. 1234567 ms gives 1234.
        vmLogTrafficEvent.setTrafficTimestamp(System.currentTimeMillis() / 1000); // timestamp en secondes

        LoggingFacade.getInstance().addTrafficEventToItinerary(vmLogTrafficEvent);
    }
}
