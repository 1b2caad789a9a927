/*
 * Turns the app data JSON reply into TrafficEventCode objects, one per row of its entity array;
 * any top-level type other than an object is rejected with JSONException.
 */
package com.telsavel.android.libguidanceui.alert.api;

import com.telsavel.android.libguidanceui.alert.domain.TrafficEventCode;
import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficEventParser extends APIRestResponseParser<List<TrafficEventCode>>
{
    @Override
    protected List<TrafficEventCode> handleResponseJSONObject(Object inJsonObject) throws Exception
    {
        List<TrafficEventCode> trafficEventCodes = new ArrayList<TrafficEventCode>();

        if (inJsonObject instanceof JSONObject)
        {
            JSONArray entities = ((JSONObject) inJsonObject).getJSONArray("entity");

            for (int i = 0; i < entities.length(); i++)
            {
                JSONArray entity = entities.getJSONArray(i);

                TrafficEventCode event = new TrafficEventCode();

                // Column 0 is the event id and column 1 the picture reference; column 2 is never
                // read.
                int refEvent = entity.getInt(0);
                int refPicto = entity.getInt(1);
                // Default kept when a row has fewer than four columns.
                int refWording = -1;

                // Only rows of four or more columns carry a wording reference. For example [12, 5,
                // 0, 40] gives refEvent 12, refPicto 5, refWording 40, while [12, 5, 0] gives
                // refWording -1.
                if (entity.length() >= 4)
                {
                    refWording = entity.getInt(3);
                }

                event.setRefEvent(refEvent);
                event.setRefPicto(refPicto);
                event.setRefWording(refWording);
                trafficEventCodes.add(event);
            }
        }
        else
        {
            throw new JSONException("Excepted JSONObject instead of " + inJsonObject.getClass().getName());
        }

        return trafficEventCodes;
    }
}
