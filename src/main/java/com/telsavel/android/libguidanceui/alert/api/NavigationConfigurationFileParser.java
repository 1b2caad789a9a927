/*
 * Turns the app data JSON reply into NavigationConfiguration objects, one per row of its entity
 * array.
 */
package com.telsavel.android.libguidanceui.alert.api;

import com.telsavel.android.libguidanceui.alert.domain.NavigationConfiguration;
import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationConfigurationFileParser extends APIRestResponseParser<List<NavigationConfiguration>>
{
    @Override
    protected List<NavigationConfiguration> handleResponseJSONObject(Object inJsonObject) throws Exception
    {
        List<NavigationConfiguration> configurations = new ArrayList<NavigationConfiguration>();

        if (inJsonObject instanceof JSONObject)
        {
            // Expects an object whose entity key holds an array of arrays; a missing key or a row
            // that is not an array throws JSONException.
            JSONArray entities = ((JSONObject) inJsonObject).getJSONArray("entity");

            for (int i = 0; i < entities.length(); i++)
            {
                JSONArray entity = entities.getJSONArray(i);

                NavigationConfiguration configuration = new NavigationConfiguration();

                // Column 0 is the element name and column 1 its value; any later columns are
                // ignored. For example the row ["zoom", "15"] gives element zoom and value 15.
                String element = entity.getString(0);
                String value = entity.getString(1);

                configuration.setElement(element);
                configuration.setValue(value);
                configurations.add(configuration);
            }
        }
        else
        {
            // Any other top-level type, such as a bare array, is rejected.
            throw new JSONException("Excepted JSONObject instead of " + inJsonObject.getClass().getName());
        }

        return configurations;
    }
}
