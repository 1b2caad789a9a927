/*
 * Common base of the folder requests. Subclasses supply the path and an optional POI field list,
 * and getURLArguments merges the language and that list into the arguments APIRestRequest builds.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the requests on the favorites folders of the user identified by the signature: they are
 * sent in the user's language and, when the request names some, with the POI fields to return.
 */
public abstract class APIRestAccountFoldersRequest<T> extends APIRestRequest<T> {

	protected static final String POI_MPM_FIELDS = "poiMpmFields";

	protected final String signature;

	public APIRestAccountFoldersRequest(final String signature) {
		this.signature = signature;
	}

	/**
	 * @return the ";"-separated POI fields the answer should hold, or null for the server's own.
	 */
	protected abstract String getPoiMpmFieldsList();

	@Override
	public Map<String, List<String>> getURLArguments() {
		// Subclasses call super first and add their own keys afterwards, so a key they reuse
		// replaces the one set here.
		Map<String, List<String>> args = super.getURLArguments();
		List<String> language = new ArrayList<String>();
		language.add(getServerLanguage());
		args.put(APIRestAccountAbstractRequest.LANGUAGE, language);
		String fields = getPoiMpmFieldsList();
		// Only null skips the argument; an empty string is still sent.
		if (fields != null) {
			List<String> values = new ArrayList<String>();
			values.add(fields);
			args.put(POI_MPM_FIELDS, values);
		}
		return args;
	}
}
