/*
 * Records one map-matching snapshot for a roaming response. The raw user fix and the point
 * projected onto the matched segment are each saved as LogLocation rows. A set of readings is
 * flattened into one JSON array string kept in the properties column. The full constructor does
 * all the work: it links both locations to the response's session, saves them, fills the attribute
 * fields, serializes those fields in metaProperties order and then saves the snapshot itself. The
 * attribute fields are not database fields, so only the properties string outlives the object, and
 * getJson rebuilds the export from that string and the two location ids.
 */
package com.garvetor.android.roamingcore.domain.logging;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvetor.android.mapmatching.domain.SegmentProjection;
import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.SpeedLimitInstruction;
import com.garvetor.android.mapmatching.domain.instruction.StepType;
import com.garvetor.android.mapmatching.domain.instruction.TrafficEventInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.RoadNameInstruction;
import com.garvetor.android.michelinlocation.domain.UserLocationState;
import com.garvetor.android.roamingcore.domain.RoamingSnapshot;
import com.garvetor.android.roamingcore.facade.RoamingLoggingOrmFacade;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Snapshot log to save data in ORM
 */
@DatabaseTable(tableName = "LogSnapshot")
public class LogSnapshot {

    /**
     * Public column name of the foreign key to the owning LogRoamingResponse.
     */
    public static final String ROAMING_RESPONSE_ID = "roaming_response_id";

    private static final String SPEED_LIMIT = "speedLimit";
    private static final String SPEED = "speed";
    private static final String ROAD_NAME = "roadname";
    private static final String COMING_EVENT = "comingEvents";
    private static final String TRAFFIC_EVENT = "trafficEvents";
    private static final String BRANCH_SELECTED = "branchSelected";
    private static final String DISTANCE_TO_SEGMENT = "distanceToSegment";
    private static final String MAPMATCHING_STATE = "mapmatchingState";
    private static final String BRANCH_REPORT_STATE = "branchReportState";
    private static final String DISTANCE_TRAVELED = "distanceTraveled";
    private static final String SEGMENT_SELECTED_INDEX = "segmentSelectedIndex";
    private static final String USER_LOCATION_STATE = "userLocationState";
    private static final String SNAPSHOT_REF = "snapshotRef";
    private static final String SUB_TREE_SIZE = "subTreeSize";
    private static final String PROPERTIES = "properties";
    /**
     * Names of the 14 values in the properties array, in the same order createJSONProperties
     * writes them; reordering one list without the other makes readers pair each value with the
     * wrong name.
     */
    public static final JSONArray metaProperties = new JSONArray()
            .put(SPEED_LIMIT)
            .put(SPEED)
            .put(ROAD_NAME)
            .put(DISTANCE_TO_SEGMENT)
            .put(MAPMATCHING_STATE)
            .put(TRAFFIC_EVENT)
            .put(COMING_EVENT)
            .put(BRANCH_REPORT_STATE)
            .put(DISTANCE_TRAVELED)
            .put(BRANCH_SELECTED)
            .put(SEGMENT_SELECTED_INDEX)
            .put(USER_LOCATION_STATE)
            .put(SNAPSHOT_REF)
            .put(SUB_TREE_SIZE);

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * With foreignAutoRefresh off, a loaded snapshot's foreign objects hold only their id until
     * refreshed; getJson needs nothing more than those ids.
     */
    @DatabaseField(columnName = ROAMING_RESPONSE_ID, foreign = true, foreignAutoRefresh = false)
    private LogRoamingResponse logRoamingResponse;

    @DatabaseField(columnName = "userLocation_id", foreign = true, foreignAutoRefresh = false)
    private LogLocation userLocation;

    @DatabaseField(columnName = "mmLocation_id", foreign = true, foreignAutoRefresh = false)
    private LogLocation mmLocation;

    /**
     * Holds the JSON array text built in the constructor; getJson parses it back into an array.
     */
    @DatabaseField(canBeNull = true, columnName = PROPERTIES)
    String properties = "";

    // ------------------------------------------------------------------------------------------------------------
    // Snapshot attributes
    // ------------------------------------------------------------------------------------------------------------

    private String speedLimit;
    /**
     * These attribute fields are not persisted; they are set only by the full constructor and used
     * to build the properties string.
     */
    private String speed;
    private String roadname;
    private String distanceToSegment;
    private String mapmatchingState;
    private JSONArray trafficEvent;
    private JSONArray comingEvent;
    private String branchReportState;
    private String distanceTraveled;
    private String branchSelectedId;
    /**
     * Stays 0 in snapshots built with the no-argument constructor.
     */
    private int segmentSelectedIndex;
    private UserLocationState userLocationState;
    private String snapshotRef;
    private String subTreeSize;

    // ------------------------------------------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------------------------------------------


    /**
     * for ORM only
     */
    public LogSnapshot() {
        //do nothing
    }

    /**
     * Expects the response to have a session, and the snapshot to have a map-matching report with
     * a projection and segment, a branch and a user location state; each of these is dereferenced
     * without a null check.
     */
    public LogSnapshot(LogRoamingResponse response, RoamingSnapshot snapshot) {
        logRoamingResponse = response;
        // Saving User location
        userLocation = new LogLocation(snapshot.getCurrentLocation());

        // Linking both locations to the session lets the session's locations query return them in
        // the session export.
        userLocation.setSession(logRoamingResponse.getLogSession());

        // Saving MapMatching location
        SegmentProjection projection = snapshot.getMapMachingReport().getProjection();
        // The bearing is cast to int and so truncated, e.g. 359.7 becomes 359.
        mmLocation = new LogLocation(projection.getProjectedLocation(),
                (int) projection.getSegment().getBearing());
        mmLocation.setSession(logRoamingResponse.getLogSession());

        // Both locations are saved before the snapshot, so they already carry ids when the
        // snapshot row writes its foreign keys.
        RoamingLoggingOrmFacade.getInstance().addOrUpdateLocation(userLocation);
        RoamingLoggingOrmFacade.getInstance().addOrUpdateLocation(mmLocation);
        mapmatchingState = snapshot.getRoamingState().toString();
        // String concatenation keeps Java's default number text, e.g. 12.5 becomes "12.5".
        distanceToSegment = "" + snapshot.getMapMachingReport().getProjection().getDistanceToSegment();
        branchReportState = "" + snapshot.getMapMachingReport().getState();
        distanceTraveled = "" + snapshot.getDistanceTraveled();

        // The lookup yields null when the snapshot has no such instruction, in which case
        // speedLimit stays null.
        SpeedLimitInstruction speedLimitInstruction = (SpeedLimitInstruction) snapshot.getInformationInstructionOfType(StepType.SpeedLimitInstruction);
        if (speedLimitInstruction != null) {
            speedLimit = "" + speedLimitInstruction.getSpeedLimit();
        }

        // Multiplying by 3.6 turns metres per second into kilometres per hour, e.g. 10 gives
        // "36.0".
        speed = "" + snapshot.getSpeed() * 3.6;

        RoadNameInstruction roadNameInstruction = (RoadNameInstruction) snapshot.getInformationInstructionOfType(StepType.RoadNameInstruction);
        roadname = buildRoadName(roadNameInstruction);

        branchSelectedId = String.valueOf(snapshot.getBranch().getId());

        trafficEvent = createPrioritizedEvents(snapshot);
        comingEvent = createComingEvents(snapshot);

        segmentSelectedIndex = snapshot.getMapMachingReport().getProjection().getSegment().getIndex();

        userLocationState = snapshot.getUserLocationState();

        // The identity hash in hex, e.g. 255 gives "ff", lets log lines from the same snapshot
        // object be matched up; identity hashes are not guaranteed unique.
        snapshotRef = Integer.toHexString(System.identityHashCode(snapshot));

        subTreeSize = "" + snapshot.getMapMachingReport().getSubTreeSize();
        // Must run after every attribute above is set, because the array is a snapshot of their
        // current values.
        JSONArray jsonProperties = createJSONProperties();
        properties = jsonProperties.toString();

        // The snapshot saves itself, so callers of this constructor do not store it again.
        RoamingLoggingOrmFacade.getInstance().addOrUpdateSnapshot(this);

    }

    // ------------------------------------------------------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------------------------------------------------------

    /**
     * Collects the snapshot attributes into a JSONArray, in the order of metaProperties
     */
    private JSONArray createJSONProperties() {

        JSONArray properties = new JSONArray();

        // userLocationState is converted with toString, so it must not be null here.
        properties.put(speedLimit)
                .put(speed)
                .put(roadname)
                .put(distanceToSegment)
                .put(mapmatchingState)
                .put(trafficEvent)
                .put(comingEvent)
                .put(branchReportState)
                .put(distanceTraveled)
                .put(branchSelectedId)
                .put(segmentSelectedIndex)
                .put(userLocationState.toString())
                .put(snapshotRef)
                .put(subTreeSize);

        return properties;
    }

    /**
     * Transform List<PrioritizedInformationInstruction> into JSONArray to be parsed in JSON
     */
    private JSONArray createPrioritizedEvents(RoamingSnapshot snapshot) {

        JSONArray array = new JSONArray();
        List<PrioritizedInformationInstruction> instructions = snapshot.getPrioritizedInstructions();
        if (instructions != null) {
            for (PrioritizedInformationInstruction prioritizedInformationInstruction : instructions) {
                // Each entry reads like " <instruction>| Progression : 50%", with "--" when the
                // instruction's action has not started.
                array.put(" " + prioritizedInformationInstruction.toString() + "| Progression : " + getProgress(prioritizedInformationInstruction, snapshot.getDistanceTraveled()));
            }
        }
        return array;

    }

    /**
     * Create Json from String from Traffic events instruction remaining distance
     */
    private JSONArray createComingEvents(RoamingSnapshot snapshot) {

        JSONArray array = new JSONArray();
        List<TrafficEventInstruction> events = snapshot.getComingTrafficEvents();

        if (events != null) {
            for (TrafficEventInstruction trafficEventInstruction : events) {
                // The remaining distance is truncated toward zero; e.g. start 1500 and travelled
                // 1234.6 give 265.4, written as 265, and it turns negative once the start is
                // passed.
                array.put(" " + trafficEventInstruction.toString() + "| RemainingDistance : " + (int) (trafficEventInstruction.getActionStartDist() - snapshot.getDistanceTraveled()));
            }
        }
        return array;
    }

    private String getProgress(PrioritizedInformationInstruction prioritizedInformationInstruction, double distanceTraveled) {

        String progress;

        double remainingDistance = prioritizedInformationInstruction.getRemainingDistance(distanceTraveled);
        // The total span is the instruction's progress plus its remaining distance, truncated to
        // int.
        int totalZVADistance = (int) (prioritizedInformationInstruction.getProgress(distanceTraveled) + remainingDistance);
        // A zero total is replaced by 1 so that the division below cannot fail.
        if (totalZVADistance == 0) {
            totalZVADistance = 1;
        } // To avoid division by 0

        double currentDistanceInProgress = distanceTraveled - prioritizedInformationInstruction.getActionStartDist();
        // Nothing is travelled past the action start yet, so the progress is shown as "--".
        if (currentDistanceInProgress <= 0) {
            progress = "--";
        } else {
            // The cast applies to 100 times the distance before the integer division; e.g.
            // travelled 1300, start 1000, total 600 gives 30000 / 600 = 50, so "50%". No cap is
            // applied, so the value can go past 100.
            int progressInSegment = (int) (100 * currentDistanceInProgress) / totalZVADistance;
            progress = String.valueOf(progressInSegment) + "%";
        }
        return progress;
    }

    private String buildRoadName(RoadNameInstruction roadNameInstruction) {

        String concatenetedRoadName = "";
        if (roadNameInstruction != null) {
            // Every name is followed by "/", including the last, e.g. ["A1","E15"] gives
            // "A1/E15/"; a null instruction gives "".
            for (int i = 0; i < roadNameInstruction.getRoadNames().size(); i++) {
                concatenetedRoadName += roadNameInstruction.getRoadNames().get(i) + "/";
            }
        }
        return concatenetedRoadName;

    }
    @Override
    public String toString() {
        // Relies on LogLocation's own toString for both locations.
        return String.format("LogSnapshot[uL:%s, mmL:%s]", userLocation, mmLocation);
    }

    public JSONObject getJson() {

        JSONObject returns = new JSONObject();
        try {

            // Only the location ids are exported; the locations themselves appear in the session's
            // "locations" list.
            returns.put("mmLocation", mmLocation.getID());
            returns.put("userLocation", userLocation.getID());
            // The stored text is parsed back, so the export nests a real array rather than a
            // quoted string.
            JSONArray props = new JSONArray(properties);
            returns.put("properties", props);

        } catch (JSONException e) {
            // Rethrown unchecked so that getJson declares no checked exception, as in LogSession.
            throw new RuntimeException(e);
        }
        return returns;
    }



}
