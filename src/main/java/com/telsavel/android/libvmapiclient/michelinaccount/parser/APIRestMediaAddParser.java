/*
 * Turns a server answer into success or an exception: any JSONObject without an error key counts
 * as success, whatever else it holds.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of a write to the account server (link a media, add a review): true when done;
 * an answer {"error":{"errorMsg":"Prefix:text"}} is thrown with that text.
 */
public class APIRestMediaAddParser extends APIRestResponseParser<Boolean> {

	@Override
	protected Boolean handleResponseJSONObject(final Object inJsonObject) throws Exception {
		if (!(inJsonObject instanceof JSONObject)) {
			throw new JSONException("Expected JSONObject instead of " + inJsonObject);
		}
		JSONObject root = (JSONObject) inJsonObject;
		if (root.has("error")) {
			// The whole errorMsg string becomes the exception message; if error is not an object
			// or lacks errorMsg, getJSONObject or getString throws JSONException instead.
			throw new Exception(root.getJSONObject("error").getString("errorMsg"));
		}
		return Boolean.TRUE;
	}
}
