/*
 * Two-method callback for the terms request: one method carries the fetched terms, the other
 * carries the exception that ended the request.
 */
package com.telsavel.android.libmymichelinaccount.listener;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APITermsOfUse;

/**
 * Hears the answer of the request for the last version of the terms of use.
 */
public interface TermsOfUseRequestListener {
	void onTermsReceived(APITermsOfUse termsOfUse);

	void onTermsRequestError(Exception exception);
}
