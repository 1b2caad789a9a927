/*
 * Turns one guidance snapshot into a log row. The constructor reads the current and map-matched
 * locations, distances, manoeuvre phase, speed limit, guidance state, remaining time and
 * prioritized instructions from an ItiGuidanceSnapshot. It saves both locations through
 * VMLoggingOrmFacade and packs the other values into one ordered JSON array stored as text in the
 * properties column. The static metaProperties array labels each position of that array, so it and
 * createJSONProperties must list the values in the same order. Building an instance saves it at
 * once, and getJson later rebuilds the array from the stored text.
 */
package com.telsavel.libguidancecore.android.domain.logging;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telsavel.libguidancecore.android.domain.ItiGuidanceSnapshot;
import com.telsavel.libguidancecore.android.domain.manoeuvre.PrioritizedInformationInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.SpeedLimitInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.StepType;
import com.telsavel.libguidancecore.android.domain.manoeuvre.TrafficEventInstruction;
import com.telsavel.libguidancecore.android.facade.VMLoggingOrmFacade;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "VMLogSnapshot")
@SuppressWarnings("javadoc")
public class VMLogSnapshot {

    /**
     * Column name of the itinerary foreign key below, public so other code can refer to the same
     * column.
     */
    public static final String ITINERARY_ID = "itinerary_id";
    private static final String DISTANCE_FROM_SEGMENT = "distanceFromSegment";
    private static final String DISTANCE_TO_END_MANEUVER = "distanceToEndManeuver";
    private static final String DISTANCE_TRAVELED = "distanceTraveled";
    private static final String TIME_TO_TRAVEL = "timeToTravel";
    private static final String SPEED_LIMIT = "speedLimit";
    private static final String PROJECTION_DISTANCE_IN_SEGMENT = "projectionDistanceInSegment";
    /**
     * Public label of the last properties slot, which holds the nested array of prioritized
     * instructions.
     */
    public static final String TRAFFIC_EVENT = "trafficEvents";
    private static final String MAPMATCHING_STATE = "mapmatchingState";
    private static final String MANEUVER_STATE = "maneuverState";
    private static final String ITINERARY_STATE = "itineraryState";
    private static final String MAIN_DIRECTION_NAME = "mainDirectionName";
    private static final String PROPERTIES = "properties";


    /**
     * Header for the properties array: entry i names value i of every snapshot's properties,
     * eleven entries in all.
     */
    public static final JSONArray metaProperties;

    static {
        // Warning !!! Respect the order!!!
        metaProperties = new JSONArray()
                // ITINERARY
                .put(DISTANCE_TO_END_MANEUVER)
                .put(MANEUVER_STATE)
                .put(SPEED_LIMIT)
                .put(ITINERARY_STATE)
                // MAPMATCHING
                .put(DISTANCE_FROM_SEGMENT)
                .put(PROJECTION_DISTANCE_IN_SEGMENT)
                .put(MAPMATCHING_STATE)
                .put(MAIN_DIRECTION_NAME)
                .put(DISTANCE_TRAVELED)
                .put(TIME_TO_TRAVEL)
                .put(TRAFFIC_EVENT);
    }

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Without auto refresh, a snapshot loaded from the database gets an itinerary object with only
     * its id filled in.
     */
    @DatabaseField(foreign = true, columnName = ITINERARY_ID, foreignAutoRefresh = false)
    private VMLogItinerary itinerary;

    @DatabaseField(foreign = true, columnName = "userLocation_id", foreignAutoRefresh = false)
    private VMLogLocation userLocation;
    @DatabaseField(foreign = true, columnName = "mmLocation_id", foreignAutoRefresh = false)
    private VMLogLocation mmLocation;

    /**
     * The fields from here to trafficEvent have no DatabaseField annotation, so ORMLite never
     * stores them; they survive only inside properties and are unset on a loaded row.
     */
    private String distanceTraveled;
    private String mapmatchingState;
    private String distanceToSegment;
    private String distanceToEndManeuver;
    private String maneuverState;
    private String speedLimit;
    private String itineraryState;
    private String projectionDistanceInSegment;
    private String mainDirectionName;
    private String timeToTravel;
    private JSONArray trafficEvent;

    /**
     * Only persisted copy of the values above, as the text of a JSON array.
     */
    @DatabaseField(canBeNull = true, columnName = PROPERTIES)
    String properties;

    /**
     * ORMLite needs a no-argument constructor to build rows it reads back.
     */
    public VMLogSnapshot() {
    }

    /**
     * Expects a non-null itinerary and a snapshot whose map-matching report has a projection,
     * since both are read without checks; has the side effect of writing two locations and this
     * snapshot.
     */
    public VMLogSnapshot(final VMLogItinerary vmLogItinerary, ItiGuidanceSnapshot snapshot) {

        itinerary = vmLogItinerary;


        userLocation = new VMLogLocation(snapshot.getCurrentLocation());

        // get projectedPoint
        mmLocation = new VMLogLocation(snapshot.getMapMachingReport().getProjection().getProjectedLocation());

        // Both locations are tied to the same itinerary and session before being saved, so they
        // are stored as part of this run.
        userLocation.setItinerary(vmLogItinerary);
        mmLocation.setItinerary(vmLogItinerary);

        userLocation.setSession(vmLogItinerary.getVMLogSession());
        mmLocation.setSession(vmLogItinerary.getVMLogSession());


        // Locations are saved before the snapshot itself so they already carry their generated ids
        // when the snapshot row that references them is written at the end of this constructor.
        VMLoggingOrmFacade.getInstance().addOrUpdateLocation(userLocation);
        VMLoggingOrmFacade.getInstance().addOrUpdateLocation(mmLocation);

        // Concatenating with "" turns each number into its text form, so every scalar in
        // properties is a string.
        distanceTraveled = "" + snapshot.getMapMachingReport().getDistanceTraveled();
        mapmatchingState = snapshot.getMapMachingReport().getState().toString();
        distanceToSegment = "" + snapshot.getMapMachingReport().getProjection().getDistanceToSegment();
        distanceToEndManeuver = "" + snapshot.getDistanceToEndManoeuvre();

        // Phases are tested in the order rest, vigilance, action and the first true one wins; if
        // none is true the state is the empty string.
        String manoeuvreState = "";
        if (snapshot.isRestPhase()) {
            manoeuvreState = "repos";
        } else if (snapshot.isVigilancePhase()) {
            manoeuvreState = "vigilance";
        } else if (snapshot.isActionPhase()) {
            manoeuvreState = "action";
        }
        maneuverState = manoeuvreState;

        // get the speed limit
        SpeedLimitInstruction speedLimitInstruction = (SpeedLimitInstruction) snapshot.getInformationInstructionOfType(StepType.SpeedLimitInstruction);
        // With no speed-limit instruction the field stays null, and its slot in properties holds a
        // null entry so the later positions do not shift.
        if (speedLimitInstruction != null) {
            speedLimit = "" + speedLimitInstruction.getSpeedLimit();
        }

        itineraryState = snapshot.getStateGuidanceEnum().toString();
        projectionDistanceInSegment = "" + snapshot.getMapMachingReport().getProjection().getProjectedDistanceInSegment();
        mainDirectionName = snapshot.getMainDirectionName();
        timeToTravel = "" + snapshot.getRemainTime();
        // Kept as a nested array, so the last properties slot is a list of strings rather than a
        // single value.
        trafficEvent = createPrioritizedEvents(snapshot);

        // Must run after every field above is set, because it reads them all.
        final JSONArray jsonProperties = createJSONProperties();
        properties = jsonProperties.toString();

        // First time save
        VMLoggingOrmFacade.getInstance().addOrUpdateSnapshot(this);
    }

    @Override
    public String toString() {
        return String.format("VMLogSnapshot[uL:%s, mmL:%s]", userLocation, mmLocation);
    }

    /**
     * Only the two location ids are read, which the unrefreshed foreign objects of a loaded row do
     * carry. The stored text is parsed back so properties nests as a real array, and a parse error
     * is rethrown unchecked.
     */
    public JSONObject getJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("mmLocation", mmLocation.getID());
            jsonObject.put("userLocation", userLocation.getID());
            final JSONArray props = new JSONArray(properties);

            jsonObject.put(PROPERTIES, props);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return jsonObject;
    }

    /**
     * Order here must match metaProperties slot for slot: distance to end of manoeuvre, phase,
     * speed limit, guidance state, distance to segment, projection distance, map-matching state,
     * direction name, distance traveled, remaining time, traffic events.
     */
    private JSONArray createJSONProperties() {
        // concat elements in properties
        JSONArray props = new JSONArray();
        // Warning !!! Respect the order parameter!!!
        props.put(distanceToEndManeuver).put(maneuverState).put(speedLimit).put(itineraryState).put(distanceToSegment)
                .put(projectionDistanceInSegment).put(mapmatchingState).put(mainDirectionName).put(distanceTraveled)
                .put(timeToTravel).put(trafficEvent);
        return props;
    }

    /**
     * Builds pipe-separated text of step type, start distance, end distance and priority; traffic
     * events also get code, category and description. A start distance of 100.0 appears as
     * "100.0". A null instruction gives the empty string.
     */
    private String serializePriorizedInformationToJson(PrioritizedInformationInstruction prioritizedInstruction) {
        final StringBuilder builder = new StringBuilder();

        if (prioritizedInstruction != null) {
            builder.append(prioritizedInstruction.getStepType().toString())
                    .append(" | ").append(prioritizedInstruction.getStartDist())
                    .append(" | ").append(prioritizedInstruction.getEndDist())
                    .append(" | ").append(prioritizedInstruction.getPriority());

            if (prioritizedInstruction instanceof TrafficEventInstruction) {
                TrafficEventInstruction traffic = (TrafficEventInstruction) prioritizedInstruction;
                builder.append(" | ").append(traffic.getEventCode())
                        .append(" | ").append(traffic.getEventCategory())
                        .append(" | ").append(traffic.getDescription());
            }
        }
        return builder.toString();
    }

    /**
     * A null instruction list yields an empty array; otherwise one string per instruction, in list
     * order.
     */
    private JSONArray createPrioritizedEvents(ItiGuidanceSnapshot snapshot) {
        JSONArray array = new JSONArray();
        List<PrioritizedInformationInstruction> instructions = snapshot.getPrioritizedInstructions();
        if (instructions != null) {
            for (PrioritizedInformationInstruction prioritizedInstruction : instructions) {
                // Each entry starts with a space, so a null element is stored as " ".
                array.put(" " + serializePriorizedInformationToJson(prioritizedInstruction));
            }
        }
        return array;
    }

}
