/*
 * Sends one tyre-set command and parses the resulting list. The command picks the last path
 * segment. getURLArguments flattens all sets column by column into ";"-joined arguments, and an
 * inline parser rebuilds APITyreSet objects from the tyreSets array. Columns line up by position,
 * so the nth value of ids, vehicleIds and each spec all belong to the nth set.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import android.text.TextUtils;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;
import com.telsavel.android.libvmapiclient.michelinaccount.utils.JSONObjectUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A command on the user's tyre sets (apir/1/myvm.json/private/&lt;sig&gt;/tyresets/&lt;command&gt;):
 * "list" them, "create" the sets given, "update" or "delete" them (each set's id, vehicle id and
 * specifications go ";"-separated, one argument each); the answer is the user's tyre sets
 * {"tyreSets":[{id, vehicleId, the specifications}]}.
 */
public class APIRestTyreSetRequest extends APIRestRequest<List<APITyreSet>> {

	private final String signature;
	private final String command;
	/**
	 * join reads this list on every getURLArguments call, and its order fixes the order inside
	 * every column.
	 */
	private final List<APITyreSet> tyreSets;

	public APIRestTyreSetRequest(final String signature, final String command, final List<APITyreSet> tyreSets) {
		this.signature = signature;
		this.command = command;
		this.tyreSets = tyreSets;
		setResponseParser(new APIRestResponseParser<List<APITyreSet>>() {
			@Override
			protected List<APITyreSet> handleResponseJSONObject(final Object json) throws Exception {
				if (!(json instanceof JSONObject)) {
					throw new JSONException("Expected JSONObject instead of " + json);
				}
				JSONObject root = (JSONObject) json;
				// A missing tyreSets key is taken as an error answer, and its message becomes the
				// exception text.
				if (!root.has("tyreSets")) {
					throw new Exception(root.getJSONObject("error").getString("errorMsg"));
				}
				JSONArray list = root.getJSONArray("tyreSets");
				List<APITyreSet> result = new ArrayList<APITyreSet>();
				for (int i = 0; i < list.length(); i++) {
					APITyreSet tyreSet = new APITyreSet();
					// Missing or JSON-null keys leave that value null.
					tyreSet.setId(JSONObjectUtils.getStringIfKeyExists(list.getJSONObject(i), "id"));
					tyreSet.setVehicleId(JSONObjectUtils.getStringIfKeyExists(list.getJSONObject(i), "vehicleId"));
					// Only the names in APITyreSet.SPECS are read, so any other key in an entry is
					// ignored.
					for (String spec : APITyreSet.SPECS) {
						tyreSet.setSpec(spec, JSONObjectUtils.getStringIfKeyExists(list.getJSONObject(i), spec));
					}
					result.add(tyreSet);
				}
				return result;
			}
		});
	}

	@Override
	public String getURLSpecificPart() {
		return "apir/1/myvm.json/private/" + signature + "/tyresets/" + command;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		Map<String, List<String>> args = super.getURLArguments();
		// join never returns null, so these keys are always sent; with no sets each one is the
		// empty string.
		APIRestVehicleRequest.put(args, "ids", join("id"));
		APIRestVehicleRequest.put(args, "vehicleIds", join("vehicleId"));
		for (String spec : APITyreSet.SPECS) {
			APIRestVehicleRequest.put(args, spec, join(spec));
		}
		return args;
	}

	/**
	 * @return the value of each tyre set (its id, its vehicle's id or a specification),
	 *         ";"-separated, "" for one it lacks.
	 */
	private String join(final String name) {
		List<String> values = new ArrayList<String>();
		for (APITyreSet tyreSet : tyreSets) {
			// Example: two sets with ids "a" and null give "a;" for the id column, which keeps an
			// empty second slot so the positions still line up.
			String value = "id".equals(name) ? tyreSet.getId() : "vehicleId".equals(name) ? tyreSet.getVehicleId() : tyreSet.getSpec(name);
			values.add(value == null ? "" : value);
		}
		return TextUtils.join(";", values);
	}
}
