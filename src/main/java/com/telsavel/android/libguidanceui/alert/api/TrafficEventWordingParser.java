/*
 * Turns the app data JSON reply into TrafficEventWording objects, one per row of its entity array;
 * any top-level type other than an object is rejected with JSONException.
 */
package com.telsavel.android.libguidanceui.alert.api;

import com.telsavel.android.libguidanceui.alert.domain.TrafficEventWording;
import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficEventWordingParser extends APIRestResponseParser<List<TrafficEventWording>>
{
    @Override
    protected List<TrafficEventWording> handleResponseJSONObject(Object inJsonObject) throws Exception
    {
        List<TrafficEventWording> trafficEventWordings = new ArrayList<TrafficEventWording>();

        if (inJsonObject instanceof JSONObject)
        {
            JSONArray entities = ((JSONObject) inJsonObject).getJSONArray("entity");

            for (int i = 0; i < entities.length(); i++)
            {
                JSONArray entity = entities.getJSONArray(i);

                TrafficEventWording eventWording = new TrafficEventWording();

                // Column 0 is skipped; column 1 is the wording id matched by TrafficEventCode
                // refWording, column 2 the text. For example [3, 40, "Accident"] gives wording 40
                // with text Accident.
                int refWording = entity.getInt(1);
                String wording = entity.getString(2);

                eventWording.setRefWording(refWording);
                eventWording.setWording(wording);
                trafficEventWordings.add(eventWording);
            }
        }
        else
        {
            throw new JSONException("Excepted JSONObject instead of " + inJsonObject.getClass().getName());
        }

        return trafficEventWordings;
    }
}
