/*
 * Turns a JSON response whose "entity" member is an array of rows into traffic event wordings, one
 * per row, each pairing a numeric wording reference with its text.
 */
package com.garvetor.android.alert.parser;

import com.garvetor.android.alert.domain.TrafficEventWording;
import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficEventWordingParser extends APIRestResponseParser<List<TrafficEventWording>> {

	@Override
	public List<TrafficEventWording> handleResponseJSONObject(Object inJsonObject) throws Exception {

		List<TrafficEventWording> trafficEventWordings = new ArrayList<TrafficEventWording>();
		if (inJsonObject instanceof JSONObject) {
			final JSONObject jsonObject = (JSONObject) inJsonObject;
			final JSONArray jsonArrayAllDataObject = jsonObject.getJSONArray("entity");
			for (int i = 0; i < jsonArrayAllDataObject.length(); i++) {
				final JSONArray jsonDataObject = jsonArrayAllDataObject.getJSONArray(i);
				final TrafficEventWording trafficEventWording = new TrafficEventWording();
				// Column 0 is skipped; the reference is column 1 and the text column 2, so a row
				// like [7, 40, "Accident"] gives refWording 40 with wording Accident, and a row
				// with fewer than three columns throws JSONException.
				final int refWording = jsonDataObject.getInt(1);
				final String wording = jsonDataObject.getString(2);

				trafficEventWording.setRefWording(refWording);
				trafficEventWording.setWording(wording);
				trafficEventWordings.add(trafficEventWording);
			}

		} else {
			throw new JSONException("Excepted JSONObject instead of " + inJsonObject.getClass().getName());
		}
		return trafficEventWordings;
	}

}
