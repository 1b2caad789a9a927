/*
 * Requests the traffic_event_regroupement entity in the given language and parses the reply into
 * event codes through TrafficEventParser.
 */
package com.telsavel.android.libguidanceui.alert.api;

import com.telsavel.android.libguidanceui.alert.domain.TrafficEventCode;

import java.util.List;

public class TrafficEventRegroupementFrontRequest extends AppDataFrontRequest<List<TrafficEventCode>>
{
    public static final String KEY_ENTITY = "traffic_event_regroupement";

    public TrafficEventRegroupementFrontRequest(String language)
    {
        super(language);
        setResponseParser(new TrafficEventParser());
    }

    @Override
    public String getEntityValue()
    {
        return KEY_ENTITY;
    }
}
