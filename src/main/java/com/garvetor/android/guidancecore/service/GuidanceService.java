package com.garvetor.android.guidancecore.service;

import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.garvetor.android.guidancecore.business.GuidanceSnapshotBusiness;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.guidancecore.domain.StateGuidanceEnum;
import com.garvetor.android.guidancecore.stateguidance.GuidanceState;
import com.garvetor.android.guidancecore.stateguidance.StateStarting;
import com.garvetor.android.mapmatching.community.CommunityInstructionProcessor;
import com.garvetor.android.mapmatching.domain.MapMatchingReport;
import com.garvetor.android.mapmatching.domain.MapMatchingState;
import com.garvetor.android.mapmatching.domain.Segment;
import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.Manoeuvre;
import com.garvetor.android.mapmatching.service.BaseMapMatcherService;
import com.garvetor.android.mapmatching.strategy.SegmentMatcher;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.michelinlocation.util.LocalBinder;

import java.util.List;

/**
 * Map matching service that follows one guidance itinerary. It turns each report into an
 * ItiGuidanceSnapshot carrying remaining distance and guidance state.
 */
public class GuidanceService extends BaseMapMatcherService<MapMatchingReport, ItiGuidanceSnapshot> {

    private GuidanceItinerary itinerary;
    private List<Segment> itiSegments;
    private SegmentMatcher segmentMatcher;
    private double totalDistance;
    private GuidanceState guidanceState;

    @Override
    public IBinder onBind(Intent intent) {

        // Progress is reset on each bind, so a new guidance starts from zero travelled.
        previousSnapshot = null;
        currentDistanceTraveled = 0.0;
//        Recupere le singleton GuidanceItinerary
        itinerary = GuidanceItinerary.getActualGuidanceItinerary(this.getApplicationContext()) ;
//        Recupere les guidance state
        guidanceState = (GuidanceState) intent.getParcelableExtra("com.garvetor.android.android.core.key_.guidance_state");
//        Recupere la distance totale
        totalDistance = itinerary.getTotalDistance();
//        Recupere les instructions
        snapshotBusiness = new GuidanceSnapshotBusiness(itinerary.getInstruction());
//        Recupere les segments de l'itinéraire actuel
        itiSegments = itinerary.getSegments();
//        Lance un segment matcher qui va nous permettre d'avoir du map matching avec le même système que celui implementé par le core
        segmentMatcher = SegmentMatcher.capMapMatcherWithSegments(itiSegments);
        //        On s'enregistre sur le bus de notification
        BusProvider.getInstance().register(this);

//        On reinitialise le processeur d'instructions communautaires du communityEventManager
        communityEventManager.setCommunityInstructionProcessor(new CommunityInstructionProcessor<MapMatchingReport>(SegmentMatcher.capMapMatcherWithSegments(itiSegments)));
        return new LocalBinder<GuidanceService>(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the bus registration made in onBind.
        BusProvider.getInstance().unregister(this);
    }

    // *****************************************************************************************************************************************************************************
    // *******************************************************************************GUIDANCE**************************************************************************************
    // *****************************************************************************************************************************************************************************

    @Override
    public boolean isReportAcceptable(MapMatchingReport mapMatchingReport) {

//        report null -> inacceptable
        if (mapMatchingReport == null) {
            return false;
        }
//        1er passage -> acceptable
        else if (previousSnapshot == null) {
            return true;
        }
//        etat precedent autre que STARTED -> acceptable
        else if (previousSnapshot.getGuidanceState().getStateGuidanceEnum() != StateGuidanceEnum.STARTED) {
            return true;
        }
//        mm ko en started -> inacceptable
        else if (mapMatchingReport.getState() == MapMatchingState.UNCERTAIN) {
            // Uncertain matches are dropped only while the previous snapshot is STARTED. In any
            // other state they still reach the state machine.
            return false;
        }
        //mm ok en started -> acceptable
        else {
            return true;
        }
    }

    @Override
    public ItiGuidanceSnapshot buildSnapshot(MapMatchingReport mapMatchingReport) {

        // The parent may return null, and then nothing below runs.
        ItiGuidanceSnapshot snapshot = super.buildSnapshot(mapMatchingReport);

//        Pas de snapshot -> rien a traiter
        if (snapshot == null) {
            return null;
        }
//        Pas encore d'instructions -> rien a traiter
        if (((GuidanceSnapshotBusiness) snapshotBusiness).getInstructions() == null) {
            return null;
        } else {

//            Distance de fin d'affichage de la derniere manoeuvre (-1 si aucune manoeuvre)
            List<Manoeuvre> manoeuvres = ((GuidanceSnapshotBusiness) snapshotBusiness).getInstructions().getManoeuvres();
            // Example: manoeuvres ending display at 800 and 1500 give 1500. An empty list gives
            // -1.
            final double distanceEndDisplayLastManoeuvre = manoeuvres.size() == 0 ? -1 : manoeuvres.get(manoeuvres.size() - 1).getEndDisplayDist();

//            Si le guidanceState est null on l'initialise
            if (guidanceState == null) {
                // This happens only when the bind intent carried no state. The first snapshot then
                // starts from StateStarting.
                this.guidanceState = new StateStarting();
            }
//            Calcul de la distance restante
            snapshot.setRemainDistance(totalDistance - currentDistanceTraveled);

//            Reception du prochain etat de guidage depuis le mapmatching report
            guidanceState = guidanceState.processNextState(mapMatchingReport, totalDistance, distanceEndDisplayLastManoeuvre);

            // The new state is set on the snapshot even when off road.
            snapshot.setGuidanceState(guidanceState);

            // Off road, updateSnapshot is skipped. The snapshot then keeps only what the parent
            // set, plus remaining distance and state.
            if (StateGuidanceEnum.OUT_OF_ROAD != guidanceState.getStateGuidanceEnum()) {
                updateSnapshot(snapshot);
            }
        }
        return snapshot;
    }

    @Override
    public MapMatchingReport buildReport(Location location) {
        // Needs onBind to have run first, because segmentMatcher is only created there.
        return segmentMatcher.buildMapMatchingReportForLocation(location);
    }

    @Override
    protected ItiGuidanceSnapshot createSnapshot() {
        return new ItiGuidanceSnapshot();
    }

    public void updatePrioritizedInformations(List<PrioritizedInformationInstruction> newInformations) {
        // Needs onBind to have set itinerary.
        itinerary.getInstruction().updatePrioritizedInformations(newInformations);
    }
}
