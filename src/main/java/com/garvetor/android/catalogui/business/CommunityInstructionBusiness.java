/*
 * Turns a community instruction into display text. It maps the event type to a localized label and
 * formats the time since the last update into a localized description through DurationConverter.
 */
package com.garvetor.android.catalogui.business;

import android.content.Context;
import android.text.SpannableString;

import com.garvetor.android.catalogui.R;
import com.garvetor.android.catalogui.util.DurationConverter;
import com.garvetor.community.model.instruction.CommunityInstruction;

public class CommunityInstructionBusiness {
    
    private DurationConverter converter = new DurationConverter();

    /**
     * Only the four listed event types get a label; any other type returns null, which callers
     * must handle.
     */
    public String getCommunityTypeName(Context context, CommunityInstruction instruction) {
        String type = null;
        switch (instruction.getEventType()) {
        case ACCIDENT:
            type = context.getString(R.string.community_event_type_accident);
            break;
        case TRAFFIC_JAM:
            type = context.getString(R.string.community_event_type_bouchon);
            break;
        case ROAD_WORK:
            type = context.getString(R.string.community_event_type_travaux);
            break;
        case DANGER_ZONE:
            type = context.getString(R.string.community_event_type_danger);
            break;
        default:
            break;
        }
        return type;
    }

    public String getCommunityDescription(Context context, CommunityInstruction instruction) {
        // Minutes are multiplied by 60 before formatting, so 5 minutes since the last update
        // becomes 300 seconds; the result is then inserted into the annotation description string.
        SpannableString time = converter.formatDuration(context, instruction.getMinutesSinceLastUpdate().intValue() * 60, 100);
        return context.getString(R.string.community_event_annotation_description, time);
    }

}
