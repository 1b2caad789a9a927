package com.garvetor.android.mapmatching.community;

import android.location.Location;

import com.garvetor.android.mapmatching.domain.MapMatchingReport;
import com.garvetor.android.mapmatching.domain.MapMatchingState;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityBaseInstruction;
import com.garvetor.android.mapmatching.strategy.GraphMatcher;
import com.garvetor.android.mapmatching.utils.LocationUtils;
import com.garvetor.community.model.instruction.CommunityInstruction;

import java.util.ArrayList;
import java.util.List;

/**
 * The CommunityInstructionProcessor class updates a list of CommunityInstructions with
 * a MapMatchingReport and/or a user name.
 * <p/>
 * It supports mapMatching some CommunityInstructions to a Location (mapMatchAndConvertCommunityInstructions) and
 * removing unnecessary instructions (maskUselessInstructionsWithReport).
 */
public class CommunityInstructionProcessor<T extends MapMatchingReport> {

    /**
     * Events whose bearing differs from the matched segment's by this much or more are rejected.
     */
    public static final int ACCEPTANCE_ANGLE_LIMIT = 90; //degrees
    /**
     * Negative on purpose: events without a bearing skip the angle test in isReportAcceptable.
     */
    private static final int NO_BEARING_VALUE = -1;

    private GraphMatcher<T> locationMatcher;
    private CommunityInstructionConverter converter;

    public CommunityInstructionProcessor(GraphMatcher<T> locationMatcherIn){
        converter = new CommunityInstructionConverter();
        locationMatcher = locationMatcherIn;
    }

    /**
     * <p>Map match the given CommunityInstructions to a project location and convert them to CommunityBaseInstructions.
     * The CommunityInstruction will be mapMatched to their closest map graph segment then converted based on the event type.
     * The projection found during thoses mapMatch will then be used to generate the CommunityBaseInstruction displayed position.
     * @return returns a List of CommunityBaseInstruction.
     */
    public List<CommunityBaseInstruction> mapMatchAndConvertCommunityInstructions(List<CommunityInstruction> rawCommunityEvents) {
        List<CommunityBaseInstruction> result = new ArrayList<>();

        if (rawCommunityEvents != null) {
            CommunityBaseInstruction instruction;
            for (CommunityInstruction communityInstruction : rawCommunityEvents) {
                // Each event is matched on its own, as a location fix at the event's position and
                // bearing.
                T report = getMapMatchingReport(communityInstruction);
                if(isReportAcceptable(report, communityInstruction)){
                    // Unsupported event types convert to null and are dropped.
                    instruction = converter.convert(communityInstruction, report.getDistanceTraveled());
                    if (instruction != null) {
                        updateInstructionWithReport(instruction, report);
                        result.add(instruction);
                    }
                }
            }
        }
        return result;
    }

    protected void updateInstructionWithReport(CommunityBaseInstruction instruction, T report) {
        // The instruction is moved onto its projection on the matched segment instead of staying
        // at the raw event position.
        double instructionLatitude = report.getProjection().getProjectedLocation().getLatitude();
        double instructionLongitude = report.getProjection().getProjectedLocation().getLongitude();
        instruction.setLatitude(instructionLatitude);
        instruction.setLongitude(instructionLongitude);
    }

    T getMapMatchingReport(CommunityInstruction communityEvent){
        Location mapMatchedLocation = new Location("com.garvetor.android.android.corelocation_for_computation");
        mapMatchedLocation.setLatitude(communityEvent.getLatitude());
        mapMatchedLocation.setLongitude(communityEvent.getLongitude());
        mapMatchedLocation.setBearing(getInstructionBearing(communityEvent));
        mapMatchedLocation.setSpeed(5.17F);

        return locationMatcher.buildMapMatchingReportForLocation(mapMatchedLocation);
    }

    private int getInstructionBearing(CommunityInstruction communityEvent) {
        Integer eventBearing = communityEvent.getBearing();
        return eventBearing != null ? eventBearing : NO_BEARING_VALUE;
    }

    boolean isReportAcceptable(MapMatchingReport report, CommunityInstruction communityEvent) {
        // Only a null report or the OUT state rejects the event; IN and UNCERTAIN pass. When the
        // event has a bearing of 0 or more, its course difference to the segment bearing must also
        // be under 90. Without one, the state check alone decides.
        boolean areReportDistanceAndStateAcceptable = report != null && (report.getState() != MapMatchingState.OUT);
        boolean isAngleAcceptable = areReportDistanceAndStateAcceptable;
        if (areReportDistanceAndStateAcceptable){
            double eventBearing = getInstructionBearing(communityEvent);
            double reportBearing = report.getProjection().getSegment().getBearing();

            if (eventBearing >= 0) {
                double courseDifference = LocationUtils.courseDifference((int) eventBearing, reportBearing);
                isAngleAcceptable = courseDifference < ACCEPTANCE_ANGLE_LIMIT;
            }
        }
        return isAngleAcceptable;
    }

    /**
     * Hook for subclasses. The base returns the same list unchanged.
     */
    public List<CommunityBaseInstruction> maskUselessInstructionsWithReport(List<CommunityBaseInstruction> events, T report) {
        // no masking by default
        return events;
    }
    /**
     * Update the qualifiable state of each instruction with the distance traveled and the current user name.
     */
    public void updateQualifiable(List<CommunityBaseInstruction> events, T report, String currentUserName) {
        // report must be non-null. Every event gets the same distance traveled and user name.
        for (CommunityBaseInstruction event : events) {
            event.updateQualifiable(report.getDistanceTraveled(), currentUserName);
        }
    }
}
