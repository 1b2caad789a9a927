/*
 * Asks the app data endpoint for the traffic_event_wording entity in the given language; its
 * parser yields TrafficEventWording rows, the type TrafficOrmFacade stores with
 * saveTrafficWordings.
 */
package com.garvetor.android.alert.api;

import com.garvetor.android.alert.domain.TrafficEventWording;
import com.garvetor.android.alert.parser.TrafficEventWordingParser;

import java.util.List;

/**
 * Request for Traffic Event Wordings.
 * 
 */
public class TraficEventWordingFrontRequest extends AppDataFrontRequest<List<TrafficEventWording>> {

    public static final String KEY_ENTITY = "traffic_event_wording";

    public TraficEventWordingFrontRequest(String language) {
        super(language);
        setResponseParser(new TrafficEventWordingParser());
    }

    @Override
    public String getEntityValue() {
        return KEY_ENTITY;
    }

}
