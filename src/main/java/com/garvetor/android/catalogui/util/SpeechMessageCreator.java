/*
 * Builds and stores the spoken text for prioritized instructions, using the Context for localized
 * strings. The dispatching updateSpeechMessage gives community instructions a fresh message on
 * every call, rebuilds radar messages only when they are missing or invalid, and leaves other
 * types untouched. Every message depends on getDistanceToRead: an empty distance yields a null
 * message, and that null is still stored.
 */
package com.garvetor.android.catalogui.util;

import android.content.Context;

import com.garvetor.android.catalogui.R;
import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.RadarInstruction;
import com.garvetor.android.mapmatching.domain.instruction.Vocable;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityAccidentInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityBaseInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityRadarInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityRoadWorkInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityTrafficJamInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.SpeechMessage;

import java.text.NumberFormat;

public class SpeechMessageCreator {

    private Context context;

    public SpeechMessageCreator(Context context) {
        this.context = context;
    }

    /**
     * The community check comes first, so a type that is both community and radar takes the
     * community path.
     */
    public void updateSpeechMessage(PrioritizedInformationInstruction instruction, double distanceTraveled) {
        if (instruction instanceof CommunityBaseInstruction) {
            updateSpeechMessage((CommunityBaseInstruction) instruction, distanceTraveled);
        } else if (instruction instanceof RadarInstruction) {
            updateSpeechMessage((RadarInstruction) instruction, distanceTraveled);
        }
    }

    /**
     * Overwrites any existing message, even when the new text is null because the event is 50 m
     * away or less.
     */
    public <T extends CommunityBaseInstruction> void updateSpeechMessage(T instruction, double distanceTraveled) {
        String message = getCommunityMessage(instruction, distanceTraveled);
        createAndSetSpeechMessage(instruction, message);
    }

    public void updateSpeechMessage(RadarInstruction instruction, double distanceTraveled) {
        SpeechMessage actualSpeechMessage = instruction.getSpeechMessage();
        // Keeps the current message while isValidMessage holds; otherwise it rebuilds from the
        // distance left to the end of the zone.
        if (actualSpeechMessage == null || !actualSpeechMessage.isValidMessage()) {
            String message = getRadarMessage(instruction, distanceTraveled);
            createAndSetSpeechMessage(instruction, message);
        }
    }

    private <T extends Vocable> void createAndSetSpeechMessage(T instruction, String message) {
        SpeechMessage speechMessage = new SpeechMessage();
        speechMessage.setTextToRead(message);
        instruction.setSpeechMessage(speechMessage);
    }

    /**
     * Community radars are read like fixed radars, from the distance to the zone end. Other events
     * use the distance to the action start, e.g. a start at 1200 with 500 travelled gives 700 m.
     */
    private String getCommunityMessage(CommunityBaseInstruction instruction, double distanceTraveled) {
        String message = null;

        if (instruction instanceof CommunityRadarInstruction) {
            message = getRadarMessage(instruction, distanceTraveled);
        } else {
            String distance = getDistanceToRead(instruction.getActionStartDist() - distanceTraveled);
            if (!distance.isEmpty()) {
                // May be null for a community subclass other than accident, traffic jam or road
                // work.
                String type = getCommunityTypeName(instruction);
                message = context.getString(R.string.community_event_within, distance, type);
            }
        }

        return message;
    }

    /**
     * Example: an end distance of 3000 with 500 travelled gives 2500 m, read as 2.5 followed by
     * the kilometre unit.
     */
    private String getRadarMessage(PrioritizedInformationInstruction instruction, double distanceTraveled) {
        String message = null;

        String distance = getDistanceToRead(instruction.getEndDist() - distanceTraveled);
        if (!distance.isEmpty()) {
            message = context.getString(R.string.community_event_danger_zone, distance);
        }

        return message;
    }

    private String getCommunityTypeName(CommunityBaseInstruction instruction) {
        String type = null;

        if (instruction instanceof CommunityAccidentInstruction) {
            type = context.getString(R.string.community_event_accident);
        } else if (instruction instanceof CommunityTrafficJamInstruction) {
            type = context.getString(R.string.community_event_traffic);
        } else if (instruction instanceof CommunityRoadWorkInstruction) {
            type = context.getString(R.string.community_event_roadWork);
        }

        return type;
    }

    /**
     * Returns an empty string for 50 m or less, including negative values once the point is
     * passed; numbers use the default locale's NumberFormat.
     */
    public String getDistanceToRead(double distanceInMeter) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        StringBuilder stringBuilder = new StringBuilder();
        if (distanceInMeter > 50) {
            double distanceInKMeter = distanceInMeter / 1000.0;
            // The plural form is chosen from the whole kilometres before rounding, e.g. 0 for 730
            // m; below 1 km it is replaced by the metres string.
            String unit = context.getResources().getQuantityString(R.plurals.community_event_kilometer_plurals, (int) distanceInKMeter);
            String distance;
            // < 1 km
            if (distanceInKMeter < 1) {
                // Rounds down to a multiple of 50: 730 m gives 50 * floor(14.6) = 700.
                distance = numberFormat.format(50 * (int) Math.floor(distanceInMeter / 50));
                unit = context.getString(R.string.community_event_meters);
            }// < 20 km
            else if (distanceInKMeter < 20) {
                // Truncates to one decimal: 3.47 km gives floor(34.7) / 10 = 3.4, while 5.02 km
                // gives 5.0, which prints as 5 with no decimal.
                distanceInKMeter = Math.floor(10 * distanceInKMeter) / 10;
                int intValue = (int) distanceInKMeter;
                if (distanceInKMeter == intValue) {
                    distance = numberFormat.format(intValue);
                } else {
                    distance = numberFormat.format(distanceInKMeter);
                }
            } else {
                // From 20 km on, a fixed string replaces the number, and the unit still follows
                // it.
                distance = context.getString(R.string.community_event_more_than_20);
            }

            // The result is number, space, unit, e.g. 700 followed by the metres string.
            stringBuilder.append(distance);
            stringBuilder.append(" ");
            stringBuilder.append(unit);
        }
        return stringBuilder.toString();
    }

}
