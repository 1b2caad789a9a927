/*
 * Builds the REST request that reads an account's private data, addressed by its signature, and
 * parses the reply into an APIAccount with APIRestAccountParser.
 */
package com.telsavel.android.libmymichelinaccount.network.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestAccountParser;

import java.util.List;
import java.util.Map;

public class AccountReadRequest extends APIRestRequest<APIAccount> {

	/**
	 * The part added to the main URL
	 */
	protected static final String URL_SPECIFIC_PART = "myvm.json/private";

	private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";
	private final String signature;

	/**
	 * Constructor
	 * 
	 * @param account
	 *            The account whose signature is used
	 */
	public AccountReadRequest(APIAccount account) {
		// The signature is read once here, so the path keeps it even if the account gets a new
		// signature later. A null account throws NullPointerException.
		this.signature = account.getSignature();

		setResponseParser(new APIRestAccountParser(APIAccount.class));
	}

	@Override
	public String getURLSpecificPart() {
		// Example: signature abc gives apir/1/myvm.json/private/abc.
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART + "/" + signature;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		return super.getURLArguments();
	}
}
