/*
 * Turns a vehicles answer into a list of vehicle objects of a class the caller chooses.
 * handleResponseJSONObject checks that the root is an object and throws the server's error text
 * when the vehicles array is absent. It then builds one instance per array entry through the
 * class's no-argument constructor and fills its string fields. Both the user's-vehicle requests
 * and the catalogue spec request use this parser, so a field read here reaches both.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;
import com.telsavel.android.libvmapiclient.michelinaccount.utils.JSONObjectUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the vehicles of an answer {"vehicles":[{id, brand, range, model, engine, year, fuelType,
 * distancePerYear, distanceUnit}]}; an answer {"error":{"errorMsg"}} is thrown with its text.
 */
public class APIRestVehicleParser<T extends APIVehicle> extends APIRestResponseParser<List<T>> {

	/**
	 * newInstance creates each vehicle reflectively, so this class needs an accessible no-argument
	 * constructor; otherwise parsing throws.
	 */
	private final Class<T> vehicleClass;

	public APIRestVehicleParser(final Class<T> vehicleClass) {
		this.vehicleClass = vehicleClass;
	}

	@Override
	protected List<T> handleResponseJSONObject(final Object inJsonObject) throws Exception {
		if (!(inJsonObject instanceof JSONObject)) {
			throw new JSONException("Expected JSONObject instead of " + inJsonObject);
		}
		JSONObject root = (JSONObject) inJsonObject;
		// A missing vehicles key is read as an error answer; if error or errorMsg is missing too,
		// getJSONObject or getString throws a JSONException instead of the server's text.
		if (!root.has("vehicles")) {
			throw new Exception(root.getJSONObject("error").getString("errorMsg"));
		}
		JSONArray list = root.getJSONArray("vehicles");
		List<T> vehicles = new ArrayList<T>();
		// An empty array gives an empty list, not an error.
		for (int i = 0; i < list.length(); i++) {
			JSONObject json = list.getJSONObject(i);
			T vehicle = vehicleClass.newInstance();
			// Absent or JSON-null keys leave the field null rather than failing, so partial
			// entries still parse.
			vehicle.setId(JSONObjectUtils.getStringIfKeyExists(json, "id"));
			vehicle.setBrand(JSONObjectUtils.getStringIfKeyExists(json, "brand"));
			vehicle.setRange(JSONObjectUtils.getStringIfKeyExists(json, "range"));
			vehicle.setModel(JSONObjectUtils.getStringIfKeyExists(json, "model"));
			vehicle.setEngine(JSONObjectUtils.getStringIfKeyExists(json, "engine"));
			vehicle.setYear(JSONObjectUtils.getStringIfKeyExists(json, "year"));
			vehicle.setFuelType(JSONObjectUtils.getStringIfKeyExists(json, "fuelType"));
			vehicle.setDistancePerYear(JSONObjectUtils.getStringIfKeyExists(json, "distancePerYear"));
			vehicle.setDistanceUnit(JSONObjectUtils.getStringIfKeyExists(json, "distanceUnit"));
			vehicles.add(vehicle);
		}
		return vehicles;
	}
}
