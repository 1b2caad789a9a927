/*
 * Sends an update of the held account. The path embeds the account's signature. The arguments are
 * the base account arguments (never the password), plus the opt-in flags, the newsletter language
 * and the terms version. The constructor sets the account and a parser that reads the response
 * into the given account class.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestAccountParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class APIRestAccountUpdateRequest<T extends APIAccount> extends APIRestAccountAbstractRequest<T> {	
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";
	protected static String URL_SPECIFIC_PART = "myvm.json/private";
	protected static String URL_SPECIFIC_PART_BIS = "update";
	public static final String OPTIN_MICHELIN_EUROPE = "optinME";
	public static final String OPTIN_PARTNERS_OFFERS = "optinPO";
	public static final String OPTIN_MICHELIN_EUROPE_ALL = "allOptin";
	public static final String OPTIN_MICHELIN_EUROPE_ALLOW = "allowOptin";
	
	public APIRestAccountUpdateRequest(final T _account, final Class<T> _accountClass) {
		account = _account;
		setResponseParser(new APIRestAccountParser(_accountClass));
	}

	@Override
	public String getURLSpecificPart() {
        // The account must be non-null here. For example, signature "abc" gives
        // "apir/1/myvm.json/private/abc/update".
        return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART + "/" + account.getSignature() + "/" + URL_SPECIFIC_PART_BIS;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		// The parent already returns a fresh HashMap, so adding keys to it directly is fine.
		Map<String, List<String>> args = super.getURLArguments();

		List<String> optinMEArg = new ArrayList<String>();
		List<String> optinPOArg = new ArrayList<String>();

		optinMEArg.add(String.valueOf(account.isOptinME()));
		optinPOArg.add(String.valueOf(account.isOptinPO()));

		// The same Michelin Europe flag list is sent under three keys, so all three always carry
		// the same value.
		args.put(OPTIN_MICHELIN_EUROPE, optinMEArg);
		args.put(OPTIN_MICHELIN_EUROPE_ALLOW, optinMEArg);
		args.put(OPTIN_MICHELIN_EUROPE_ALL, optinMEArg);
		args.put(OPTIN_PARTNERS_OFFERS, optinPOArg);
		List<String> optinLanguage = new ArrayList<String>();
		optinLanguage.add(getServerLanguage());		
		args.put(NEWSLETTERS_LANGUAGE, optinLanguage);		

		List<String> newArgument = new ArrayList<String>();
		// String.valueOf turns the terms acceptance value into text for the termsVersion argument.
		newArgument.add(String.valueOf(account.getTermsAcceptance()));
		args.put(TERMS_VERSION, newArgument);			
	
		return args;
	}

    @Override
    protected boolean isPasswordRequired() {
        // Returning false keeps the password out of update requests, even when the account holds
        // one.
        return false;
    }
}
