/*
 * Fetches the current terms of use. The path is fixed, the only argument added is the server
 * language, and an inline parser turns the terms object into an APITermsOfUse holding its version
 * and URL.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITermsOfUse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks the account server for the last version of the terms of use, in the user's language:
 * answer {"terms":{"version":n,"url":"..."}}.
 */
public class APIRestTermsOfUseRequest extends APIRestRequest<APITermsOfUse> {

	private static final String URL_SPECIFIC_PART = "apir/1/myvm.json/terms";

	public APIRestTermsOfUseRequest() {
		setResponseParser(new APIRestResponseParser<APITermsOfUse>() {
			@Override
			protected APITermsOfUse handleResponseJSONObject(final Object json) throws Exception {
				// Anything other than an object holding terms, an error answer included, is
				// reported as a JSONException carrying the raw answer.
				if (!(json instanceof JSONObject) || !((JSONObject) json).has("terms")) {
					throw new JSONException("No terms of use in " + json);
				}
				JSONObject terms = ((JSONObject) json).getJSONObject("terms");
				// getInt and getString throw when version or url is missing or cannot be
				// converted, so a partial answer fails instead of giving defaults.
				return new APITermsOfUse(terms.getInt("version"), terms.getString("url"));
			}
		});
	}

	@Override
	public String getURLSpecificPart() {
		return URL_SPECIFIC_PART;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		Map<String, List<String>> args = super.getURLArguments();
		List<String> language = new ArrayList<String>();
		language.add(getServerLanguage());
		args.put(APIRestAccountAbstractRequest.LANGUAGE, language);
		return args;
	}
}
