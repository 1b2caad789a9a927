/*
 * Builds the account-creation call. The constructor stores the account, classifies the device from
 * its screen size and installs an account parser for the given class. getURLArguments then adds
 * the accepted terms version to the arguments the base class builds.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import android.content.Context;
import android.content.res.Configuration;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestAccountParser;

/**
 * Creates an account with the form's fields, its password and the accepted terms version; the
 * server answers with the new account (and its signature) or an error "Prefix:text".
 */
public class APIRestAccountCreateRequest<T extends APIAccount> extends APIRestAccountAbstractRequest<T> {

	private static final String URL_SPECIFIC_PART = "apir/1/myvm.json/create";

	public APIRestAccountCreateRequest(final Context context, final T _account, final Class<T> _accountClass) {
		account = _account;
		// Large screens are tablets.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		userDeviceType = size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? DeviceType.TABLET : DeviceType.SMARTPHONE;
		setResponseParser(new APIRestAccountParser<T>(_accountClass));
	}

	@Override
	public String getURLSpecificPart() {
		return URL_SPECIFIC_PART;
	}

	@Override
	public java.util.Map<String, java.util.List<String>> getURLArguments() {
		java.util.Map<String, java.util.List<String>> args = super.getURLArguments();
		java.util.List<String> terms = new java.util.ArrayList<String>();
		// The terms value is sent as the text String.valueOf gives, e.g. 3 becomes "3", and always
		// under the TERMS_VERSION key.
		terms.add(String.valueOf(account.getTermsAcceptance()));
		args.put(TERMS_VERSION, terms);
		return args;
	}

	@Override
	protected boolean isPasswordRequired() {
		return true;
	}
}
