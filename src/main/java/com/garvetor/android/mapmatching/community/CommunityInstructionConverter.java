/*
 * Maps community events to instruction subclasses and back. convert picks the subclass from the
 * event's type, passes the distance traveled to its constructor, and returns null for a missing or
 * unhandled type. getEventTypeForInstruction reverses that mapping with instanceof checks in a
 * fixed order.
 */
package com.garvetor.android.mapmatching.community;

import com.garvetor.android.mapmatching.domain.instruction.community.CommunityAccidentInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityBaseInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityRadarInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityRoadWorkInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityTrafficJamInstruction;
import com.garvetor.community.model.enums.EventType;
import com.garvetor.community.model.instruction.CommunityInstruction;

public class CommunityInstructionConverter {

    public CommunityBaseInstruction convert(CommunityInstruction toConvert, double distTraveled) {
        CommunityBaseInstruction baseInstruction;

        EventType eventType = toConvert.getEventType();
        // A null result lets callers skip the event; CommunityInstructionProcessor drops null
        // conversions.
        if (eventType == null) {
            baseInstruction = null;
        } else {
            switch (eventType) {
                case ACCIDENT:
                    baseInstruction = new CommunityAccidentInstruction(toConvert, distTraveled);
                    break;
                case DANGER_ZONE:
                    baseInstruction = new CommunityRadarInstruction(toConvert, distTraveled);
                    break;
                case ROAD_WORK:
                    baseInstruction = new CommunityRoadWorkInstruction(toConvert, distTraveled);
                    break;
                case TRAFFIC_JAM:
                    baseInstruction = new CommunityTrafficJamInstruction(toConvert, distTraveled);
                    break;
                default:
                    baseInstruction = null;
                    break;
            }
        }

        return baseInstruction;
    }

    public static EventType getEventTypeForInstruction(CommunityBaseInstruction instruction) {
        EventType eventType;

        if(instruction instanceof CommunityAccidentInstruction){
            eventType = EventType.ACCIDENT;
        } else if(instruction instanceof CommunityRadarInstruction){
            eventType = EventType.DANGER_ZONE;
        } else if(instruction instanceof CommunityRoadWorkInstruction){
            eventType = EventType.ROAD_WORK;
        } else {
            // Anything not matched above yields TRAFFIC_JAM, including null and actual traffic jam
            // instructions.
            eventType = EventType.TRAFFIC_JAM;
        }

        return eventType;
    }
}
