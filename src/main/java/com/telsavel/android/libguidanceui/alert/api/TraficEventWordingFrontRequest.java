/*
 * Requests the traffic_event_wording entity in the given language and parses the reply into
 * wordings through TrafficEventWordingParser.
 */
package com.telsavel.android.libguidanceui.alert.api;

import com.telsavel.android.libguidanceui.alert.domain.TrafficEventWording;

import java.util.List;

public class TraficEventWordingFrontRequest extends AppDataFrontRequest<List<TrafficEventWording>>
{
    public static final String KEY_ENTITY = "traffic_event_wording";

    public TraficEventWordingFrontRequest(String language)
    {
        super(language);
        this.setResponseParser(new TrafficEventWordingParser());
    }

    @Override
    public String getEntityValue()
    {
        return KEY_ENTITY;
    }
}
