package com.telsavel.android.libguidanceui.alert;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.telsavel.android.libguidanceui.alert.api.TrafficEventListener;
import com.telsavel.libguidancecore.android.domain.TravelRequestOption;
import com.telsavel.libguidancecore.android.service.LocalBinder;

/**
 * Connecteur de service notamment pour le service de téléchargement des alertes
 * trafic.
 * Cela permet d'éviter à chaque class de se gérer à l'instanciation ou au destroy un ServiceConnection.
 * Utilisation :
 * <p><blockquote><pre>
 * trafficEventServiceConnector = new TrafficEventDownloadServiceConnector();
 * trafficEventServiceConnector.doBindService(getActivity(), <b>your option</b>, <b>the vm_distance_traveled</b>);
 * ...
 * trafficEventServiceConnector.doUnbindService(getActivity());
 * trafficEventServiceConnector = null;
 * </pre></blockquote></p>
 * 
 */
public class TrafficEventDownloadServiceConnector implements ServiceConnection {
    /**
     * Cléf pour récupérer le TravelRequestOption du service.
     */
    public static final String KEY_TRAVEL_REQUEST_OPTION = "KEY_TRAVEL_REQUEST_OPTION";
    /**
     * Cléf pour récupérer la distance du parcours.
     */
    public static final String KEY_DISTANCE_TRAVELED = "KEY_DISTANCE_TRAVELED";
    /**
     * Service de téléchargement des alertes trafics.
     */
    private TrafficEventDownloaderService service;
    /**
     * Booleen indiquant l'etat du service.
     */
    private boolean bound;

    /**
     * Appelé lorsque le service est connecté.
     * L'objet {@code IBinder} reçu, se récupère et on peut le caster en LocalBinder<TrafficEventDownloaderService>()
     * Et finalement, on peut commencer à utiliser le service.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        // The binder must be the LocalBinder returned by the service's onBind, because this cast
        // is unchecked.
        LocalBinder<TrafficEventDownloaderService> b = (LocalBinder<TrafficEventDownloaderService>) binder;
        service = b.getService();
        service.setTrafficEventListener(trafficEventListener);
        // Polling starts as soon as the service connects. bound is already set by
        // doBindService, so doUnbindService can unbind before the connection arrives.
        service.startProcess();
        bound = true;

    }

    /**
     * Appelé lorsque le service est deconnecté
     * On arrete le services.
     */
    @Override
    public void onServiceDisconnected(ComponentName className) {
        // The system calls this when the service process goes away, and the repeating alarm is
        // cancelled.
        service.stopProcess();

    }

    /**
     * Lient l'activity au service.
     * @param context le context ou l'on attend l'information du trafic
     * @param requestOption TravelRequestOption du traffic data
     * @param distance_traveled Distance totale déjà parcourue (0 si c'est un nouveau parcours)
     */
    public void doBindService(Context context, TravelRequestOption requestOption, double distance_traveled) {
        // The context must implement TrafficEventListener, or this throws ClassCastException. It
        // is stored before binding because onServiceConnected passes it to the service.
        trafficEventListener = (TrafficEventListener) context;
        // On appele le service
        final Intent service = new Intent(context, TrafficEventDownloaderService.class);
        // These keys are read back in the service's onBind, and both sides must use the same
        // names.
        service.putExtra(KEY_TRAVEL_REQUEST_OPTION, requestOption);
        service.putExtra(KEY_DISTANCE_TRAVELED, distance_traveled);
        // BIND_AUTO_CREATE creates the service if needed. onServiceConnected is called later, not
        // during this call.
        bound = context.bindService(service, this, Context.BIND_AUTO_CREATE);

    }

    /**
     * demande au service de se détacher du context et de s'arrêter
     * @param context
     */
    public void doUnbindService(Context context) {
        if (bound) {
            // If we have received the service, and hence registered with it,
            // then now is the time to unregister.

            if (service != null) {
                // The alarm is cancelled and the service stopped before the connection is
                // detached.
                service.stopProcess();
                service.stopSelf();
            }
            // Detach our existing connection.
            if (context != null) {
                context.unbindService(this);
                // bound is cleared only when a context is given. With null it stays true, so a
                // later call can still unbind.
                bound = false;
            }

        }
    }

    private TrafficEventListener trafficEventListener;

    /**
     * Permet de faire pointer le service vers une autre navigation (redémarre si
     * le service est démarré)
     * 
     * @param requestOption
     */
    public void initTimerAndOption(TravelRequestOption requestOption) {
        // Calls made before the service connects are dropped.
        if (service != null) {
            service.initTimerAndOption(requestOption);
        }
    }

    public void updateDistanceTraveled(double distance) {
        if (service != null) {
            service.updateDistanceTraveled(distance);
        }
    }
}
