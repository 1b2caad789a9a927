/*
 * Immutable feedback built through Builder, which requires the location and leaves the rest
 * optional. CommunityService.sendFeedbackOnTrafficEvent sends the location fields plus eventType's
 * ordinal, poiId, and the confirmation as "confirmed".
 */
package com.garvetor.community.model.instruction;

import android.location.Location;

import com.garvetor.community.model.enums.EventType;

/**
 * The user's answer about a reported event: still there (confirmed) or gone.
 */
public class FeedbackInstruction {

    private final Location location;
    private final EventType eventType;
    private final long poiId;
    private final boolean eventConfirmation;

    private FeedbackInstruction(Builder builder) {
        location = builder.location;
        eventType = builder.eventType;
        poiId = builder.poiId;
        eventConfirmation = builder.eventConfirmation;
    }

    public Location getLocation() {
        return location;
    }

    public EventType getEventType() {
        return eventType;
    }

    public long getPoiId() {
        return poiId;
    }

    public boolean isEventConfirmation() {
        return eventConfirmation;
    }

    public static class Builder {
        private final Location location;
        /**
         * Must be set before sending: the service calls getType on it, so null makes
         * sendFeedbackOnTrafficEvent throw NullPointerException at once, before any request.
         */
        private EventType eventType;
        /**
         * Left at 0 if never set, and sent as is.
         */
        private long poiId;
        /**
         * Defaults to false, which is sent as the event being gone.
         */
        private boolean eventConfirmation;

        public Builder(Location location) {
            this.location = location;
        }

        public Builder setEventType(EventType eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setPoiId(long poiId) {
            this.poiId = poiId;
            return this;
        }

        public Builder setEventConfirmation(boolean eventConfirmation) {
            this.eventConfirmation = eventConfirmation;
            return this;
        }

        public FeedbackInstruction build() {
            return new FeedbackInstruction(this);
        }
    }
}
