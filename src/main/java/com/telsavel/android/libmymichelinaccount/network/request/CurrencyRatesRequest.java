/*
 * Fetches currency rates with a GET through the inherited request machinery, so the URL base and
 * authKey come from APIRestRequest. The constructor installs a parser that expects a root object
 * holding a rates array. The parser turns each element into a CurrencyRates of code and rate
 * strings, keeping the server's order. Callers run it with executeAsynchronously and read the list
 * in onFinish.
 */
package com.telsavel.android.libmymichelinaccount.network.request;

import com.telsavel.android.libmymichelinaccount.network.business.CurrencyRates;
import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the account server for the rates of the currencies against the euro:
 * answer {"rates":[{"code":"USD","rate":"1.08"},...]}.
 */
public class CurrencyRatesRequest extends APIRestRequest<List<CurrencyRates>> {

	private static final String URL_SPECIFIC_PART = "apir/1/currencyRates.json";

	public CurrencyRatesRequest() {
		setResponseParser(new APIRestResponseParser<List<CurrencyRates>>() {
			@Override
			protected List<CurrencyRates> handleResponseJSONObject(final Object json) throws Exception {
				// Any root that is not an object, such as a bare array, is rejected before
				// anything is read.
				if (!(json instanceof JSONObject)) {
					throw new JSONException("Expected JSONObject instead of " + json);
				}
				// getJSONArray throws when rates is missing, so an answer without it fails the
				// parse; an empty array gives an empty list.
				JSONArray rates = ((JSONObject) json).getJSONArray("rates");
				List<CurrencyRates> result = new ArrayList<CurrencyRates>();
				for (int i = 0; i < rates.length(); i++) {
					CurrencyRates rate = new CurrencyRates();
					// Each element must hold both code and rate, or getString throws and the whole
					// list is lost.
					rate.setCurrencyCode(rates.getJSONObject(i).getString("code"));
					rate.setCurrencyRates(rates.getJSONObject(i).getString("rate"));
					result.add(rate);
				}
				return result;
			}
		});
	}

	@Override
	public String getURLSpecificPart() {
		return URL_SPECIFIC_PART;
	}
}
