package com.telsavel.libguidancecore.android.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.telsavel.libguidancecore.android.domain.GuidanceItinerary;
import com.telsavel.libguidancecore.android.domain.manoeuvre.PrioritizedInformationInstruction;
import com.telsavel.libguidancecore.android.listener.GuidanceSnapshotListener;
import com.telsavel.libguidancecore.android.service.LocalBinder;
import com.telsavel.libguidancecore.android.service.MapMatcherService;
import com.telsavel.libguidancecore.android.stateguidance.GuidanceState;

import java.util.List;

/**
 * This class wraps operation to bind and unbind with {@link MapMatcherService}
 *
 */
 public class MapMatcherServiceConnector implements ServiceConnection {

    /**
     * Map matcher service accessible
     */
    private MapMatcherService                service;

    /**
     * Variables to control service binding
     */
    private boolean                          mapMatchingServiceIsBound;
    private boolean                          bindRequested;

    /**
     * Listener registered on the service once bound
     */
    private GuidanceSnapshotListener         guidanceSnapshotListener;

    /**
     * Calling context
     */
    private final Context                     context;

    /**
     * Public constructor
     */
    public MapMatcherServiceConnector(final Context context) {
        this.context = context;
    }

    /**
     * Allows binding with {@link MapMatcherService} without guidance state
     * @param anGuidanceSnapshotListener listener
     * @param itineraryData itinerary data
     */
    public void doBindServiceAndAddGuidanceSnapshotListener(final GuidanceSnapshotListener anGuidanceSnapshotListener,
                                                            final GuidanceItinerary itineraryData) {
        this.guidanceSnapshotListener = anGuidanceSnapshotListener;
        final Intent aMapMatchingServiceIntent = new Intent(this.context, MapMatcherService.class);
        // The cast is needed because a bare null matches several putExtra overloads. It stores an
        // explicit null state, so this bind carries no recovery state.
        aMapMatchingServiceIntent.putExtra("com.telsavel.libguidancecore.android.core.key_.guidance_state", (GuidanceState) null);
        // Stored statically before bindService, so the itinerary is already set when the bind
        // starts. The connection itself completes later, in onServiceConnected.
        GuidanceItinerary.setActualGuidanceItinerary(itineraryData);
        // BIND_AUTO_CREATE creates the service if it is not running. The bound flag stays false
        // until onServiceConnected runs.
        this.context.bindService(aMapMatchingServiceIntent, this, Context.BIND_AUTO_CREATE);
        this.bindRequested = true;
    }
    
    /**
     * Allows binding with {@link MapMatcherService}
     * @param anGuidanceSnapshotListener listener
     * @param itineraryData itinerary data
     * @param aGuidanceState guidance state to specify when recovery is needed, {@link GuidanceState}
     */
    public void doBindServiceAndAddGuidanceSnapshotListener(final GuidanceSnapshotListener anGuidanceSnapshotListener,
                                                            final GuidanceItinerary itineraryData, 
                                                            final GuidanceState aGuidanceState) {
    	this.guidanceSnapshotListener = anGuidanceSnapshotListener;
        final Intent aMapMatchingServiceIntent = new Intent(this.context, MapMatcherService.class);
        GuidanceItinerary.setActualGuidanceItinerary(itineraryData);
        aMapMatchingServiceIntent.putExtra("com.telsavel.libguidancecore.android.core.key_.guidance_state", aGuidanceState);
        this.context.bindService(aMapMatchingServiceIntent, this, Context.BIND_AUTO_CREATE);
        this.bindRequested = true;
    }

    /**
     * Replaces the service reference without touching the bound flag.
     */
    public void setService(MapMatcherService service) {
        this.service = service;
    }

    /**
     * Allows to add {@link #guidanceSnapshotListener} to {@link MapMatcherService}
     */
    private void addGuidanceSnapshotListeners() {
        if (null != this.service) {
            this.service.addGuidanceSnapshotListener(this.guidanceSnapshotListener);
        }
    }

    /**
     * Allows to remove {@link #guidanceSnapshotListener} from {@link MapMatcherService}
     */
    private void removeGuidanceSnapshotListener() {
        if (null != this.service) {
            this.service.stopNotifyGuidanceSnapshotListeners(this.guidanceSnapshotListener);
        }
    }

    /**
     * Allows to unbind with {@link MapMatcherService}
     */
    public void doUnbindServiceAndGuidanceSnapshotListener() {
        // Runs even when not bound, as long as a service reference remains, for instance after
        // onServiceDisconnected.
        removeGuidanceSnapshotListener();
        // Any bind request is unbound here, whether or not it has connected yet.
        if (this.bindRequested) {
            this.context.unbindService(this);
            this.bindRequested = false;
            this.mapMatchingServiceIsBound = false;
        }
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder binder) {
        @SuppressWarnings("unchecked")
        final LocalBinder<MapMatcherService> castedBinder = (LocalBinder<MapMatcherService>) binder;
        // The binder must be a LocalBinder from the same process; any other binder fails this
        // cast.
        this.service = castedBinder.getService();
        this.mapMatchingServiceIsBound = true;
        // The listener can only be added here, because service is null until the connection
        // arrives.
        addGuidanceSnapshotListeners();
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
        // Only the flag is cleared; the service reference is kept, so a later unbind still removes
        // the listener and releases the binding.
        this.mapMatchingServiceIsBound = false;
    }

    public void updateTrafficEventInstruction(List<PrioritizedInformationInstruction> prioritizedInformationInstructionList) {
        // Requires a connected service: service is null before onServiceConnected, and there is no
        // null check here.
        service.updatePrioritizedInformations(prioritizedInformationInstructionList);
    }
}
