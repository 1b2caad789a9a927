/*
 * Turns a JSON response whose "entity" member is an array of rows into traffic event codes, one
 * per row, reading the event reference from column 0 and the picto reference from column 1.
 */
package com.garvetor.android.alert.parser;

import com.garvetor.android.alert.domain.TrafficEventCode;
import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficEventParser extends APIRestResponseParser<List<TrafficEventCode>> {

	@Override
	public List<TrafficEventCode> handleResponseJSONObject(Object inJsonObject) throws Exception {

		List<TrafficEventCode> trafficEventCodes = new ArrayList<TrafficEventCode>();
		if (inJsonObject instanceof JSONObject) {
			final JSONObject jsonObject = (JSONObject) inJsonObject;
			final JSONArray jsonArrayAllDataObject = jsonObject.getJSONArray("entity");
			for (int i = 0; i < jsonArrayAllDataObject.length(); i++) {
				final JSONArray jsonDataObject = jsonArrayAllDataObject.getJSONArray(i);
				final TrafficEventCode trafficEventCode = new TrafficEventCode();
				final int refEvent = jsonDataObject.getInt(0);
				final int refPicto = jsonDataObject.getInt(1);
				// Column 2 is never read; the wording reference comes from column 3 and defaults
				// to -1 when the row is shorter, so [12, 5, "x"] yields refWording -1 while [12,
				// 5, "x", 40] yields 40.
				int refWording = -1;
				if (jsonDataObject.length() >= 4) {
					refWording = jsonDataObject.getInt(3);
				}

				trafficEventCode.setRefEvent(refEvent);
				trafficEventCode.setRefPicto(refPicto);
				trafficEventCode.setRefWording(refWording);
				trafficEventCodes.add(trafficEventCode);
			}

		} else {
			throw new JSONException("Excepted JSONObject instead of " + inJsonObject.getClass().getName());
		}
		return trafficEventCodes;
	}

}
