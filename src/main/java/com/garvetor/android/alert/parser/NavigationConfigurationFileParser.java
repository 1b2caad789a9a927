/*
 * Turns a JSON response whose "entity" member is an array of two-item rows into a list of
 * element/value configuration entries, one per row, kept in row order.
 */
package com.garvetor.android.alert.parser;

import com.garvetor.android.alert.domain.NavigationConfiguration;
import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationConfigurationFileParser extends APIRestResponseParser<List<NavigationConfiguration>> {

	@Override
	public List<NavigationConfiguration> handleResponseJSONObject(Object inJsonObject) throws Exception {

		List<NavigationConfiguration> navigationConfigurations = new ArrayList<NavigationConfiguration>();
		if (inJsonObject instanceof JSONObject) {
			final JSONObject jsonObject = (JSONObject) inJsonObject;
			// A missing "entity" member, or a row that is not itself an array, makes the org.json
			// getters throw JSONException, so no partial list is returned.
			final JSONArray jsonArrayAllDataObject = jsonObject.getJSONArray("entity");
			for (int i = 0; i < jsonArrayAllDataObject.length(); i++) {
				final JSONArray jsonDataObject = jsonArrayAllDataObject.getJSONArray(i);
				final NavigationConfiguration navigationConfiguration = new NavigationConfiguration();
				// Row layout is [element, value]; for example ["freq", "300"] becomes element freq
				// with value 300.
				final String element = jsonDataObject.getString(0);
				final String value = jsonDataObject.getString(1);
				navigationConfiguration.setElement(element);
				navigationConfiguration.setValue(value);
				navigationConfigurations.add(navigationConfiguration);
			}

		} else {
			throw new JSONException("Excepted JSONObject instead of " + inJsonObject.getClass().getName());
		}
		return navigationConfigurations;
	}

}
