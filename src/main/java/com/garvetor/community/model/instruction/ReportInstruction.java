/*
 * Immutable report built through Builder from the reporter's location.
 * CommunityService.sendTrafficEvent sends the location fields with eventType's ordinal and
 * trafficFlow's name.
 */
package com.garvetor.community.model.instruction;

import android.location.Location;

import com.garvetor.community.model.enums.EventType;
import com.garvetor.community.model.enums.TrafficFlow;

/**
 * A traffic event the user reports where they are.
 */
public class ReportInstruction {

    private final Location location;
    private final EventType eventType;
    private final TrafficFlow trafficFlow;

    private ReportInstruction(Builder builder) {
        location = builder.location;
        eventType = builder.eventType;
        trafficFlow = builder.trafficFlow;
    }

    public Location getLocation() {
        return location;
    }

    public EventType getEventType() {
        return eventType;
    }

    public TrafficFlow getTrafficFlow() {
        return trafficFlow;
    }

    public static class Builder {
        private final Location location;
        /**
         * Must be set: sendTrafficEvent calls getType on it and throws NullPointerException at
         * once if it is null.
         */
        private EventType eventType;
        /**
         * Without setTrafficFlow, the event is sent as on the reporter's own side, "CURRENT".
         */
        private TrafficFlow trafficFlow = TrafficFlow.CURRENT;

        public Builder(Location location) {
            this.location = location;
        }

        public Builder setEventType(EventType eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setTrafficFlow(TrafficFlow trafficFlow) {
            // Passing null replaces the default, and sendTrafficEvent then throws when it calls
            // name().
            this.trafficFlow = trafficFlow;
            return this;
        }

        public ReportInstruction build() {
            return new ReportInstruction(this);
        }
    }
}
