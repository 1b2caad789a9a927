/*
 * Binds CommunityAndroidService in the same process and keeps its instance while connected. Create
 * it through Builder, call doBindService, then use the request methods. When the binder arrives,
 * onServiceConnected unwraps the LocalBinder and registers the three builder listeners.
 * doUnbindService removes them and releases the binding. Until connected, or after unbinding,
 * requests are dropped and getters return their fallback values.
 */
package com.garvetor.community.connector;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garvetor.android.michelinlocation.util.LocalBinder;
import com.garvetor.community.listener.CommunityBorderListener;
import com.garvetor.community.listener.CommunityListener;
import com.garvetor.community.listener.RegistrationListener;
import com.garvetor.community.model.enums.CommunityAvailability;
import com.garvetor.community.model.enums.HandTraffic;
import com.garvetor.community.model.instruction.FeedbackInstruction;
import com.garvetor.community.model.instruction.ReportInstruction;
import com.garvetor.community.service.CommunityAndroidService;

/**
 * Binds the community service, hands it the listeners given to the builder, and passes the
 * caller's requests on to it.
 */
public class CommunityServiceConnector implements ServiceConnection {

    private final Context context;
    private final CommunityListener communityListener;
    private final RegistrationListener registrationListener;
    private final CommunityBorderListener communityBorderListener;
    /**
     * Set in onServiceConnected and cleared by disconnect and unbind; every request checks it for
     * null.
     */
    private CommunityAndroidService service;
    /**
     * Holds what bindService returned. unbindService is only called when it is true, since
     * unbinding a connection that is not bound throws IllegalArgumentException.
     */
    private boolean bound;

    private CommunityServiceConnector(Builder builder) {
        context = builder.context;
        communityListener = builder.communityListener;
        registrationListener = builder.registrationListener;
        communityBorderListener = builder.communityBorderListener;
    }

    public void doBindService() {
        bound = context.bindService(new Intent(context, CommunityAndroidService.class), this, Context.BIND_AUTO_CREATE);
    }

    public void doUnbindService() {
        if (service != null) {
            // Listeners are removed before unbinding, so the service stops calling into this
            // caller even if other clients keep it running.
            service.removeCommunityListener(communityListener);
            service.removeRegistrationListener(registrationListener);
            service.removeCommunityBorderListener(communityBorderListener);
            service = null;
        }
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast holds only for a LocalBinder handed out by the service in this process; any
        // other binder throws ClassCastException.
        service = ((LocalBinder<CommunityAndroidService>) binder).getService();
        service.addCommunityListener(communityListener);
        service.addCommunityBorderListener(communityBorderListener);
        // Last, since adding a registration listener replays a registration already done.
        service.addRegistrationListener(registrationListener);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the instance is dropped; the binding stays, and a later onServiceConnected
        // registers the listeners again.
        service = null;
    }

    public void declareEvent(ReportInstruction reportInstruction) {
        // Nothing is queued: an event declared before connection or after unbinding is lost
        // without notice.
        if (service != null) {
            service.declareNewTrafficEvent(reportInstruction);
        }
    }

    public void sendFeedback(FeedbackInstruction feedbackInstruction) {
        if (service != null) {
            service.sendFeedback(feedbackInstruction);
        }
    }

    /**
     * @return the driving side, or null before the service is connected
     */
    public HandTraffic getDrivingDirection() {
        return service != null ? service.getDrivingDirection() : null;
    }

    /**
     * @return the availability; UNAVAILABLE before the service is connected
     */
    public CommunityAvailability getCommunityAvailability() {
        return service != null ? service.getCommunityAvailability() : CommunityAvailability.UNAVAILABLE;
    }

    /**
     * The context is required; any listener left unset is passed on to the service as null.
     */
    public static class Builder {
        private final Context context;
        private CommunityListener communityListener;
        private RegistrationListener registrationListener;
        private CommunityBorderListener communityBorderListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCommunityListener(CommunityListener communityListener) {
            this.communityListener = communityListener;
            return this;
        }

        public Builder setRegistrationListener(RegistrationListener registrationListener) {
            this.registrationListener = registrationListener;
            return this;
        }

        public Builder setCommunityBorderListener(CommunityBorderListener communityBorderListener) {
            this.communityBorderListener = communityBorderListener;
            return this;
        }

        /**
         * Each call makes a new connector with its own binding but the same listener objects.
         */
        public CommunityServiceConnector build() {
            return new CommunityServiceConnector(this);
        }
    }
}
