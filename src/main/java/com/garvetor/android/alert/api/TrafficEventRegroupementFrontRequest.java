/*
 * Asks the app data endpoint for the traffic_event_regroupement entity in the given language; its
 * parser yields TrafficEventCode rows, the type TrafficOrmFacade stores with saveTrafficEvents.
 */
package com.garvetor.android.alert.api;

import com.garvetor.android.alert.domain.TrafficEventCode;
import com.garvetor.android.alert.parser.TrafficEventParser;

import java.util.List;

/**
 * request for traffic event.
 * 
 */
public class TrafficEventRegroupementFrontRequest extends AppDataFrontRequest<List<TrafficEventCode>> {

    public static final String KEY_ENTITY = "traffic_event_regroupement";

    public TrafficEventRegroupementFrontRequest(String language) {
        super(language);
        setResponseParser(new TrafficEventParser());
    }


    @Override
    public String getEntityValue() {
        return KEY_ENTITY;
    }

}
