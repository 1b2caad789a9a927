/*
 * Extends the server's account type with a list of tyre sets and two helpers for terms acceptance:
 * one compares the accepted and required terms versions, the other builds the required terms from
 * the version and page the server sent.
 */
package com.telsavel.android.libmymichelinaccount.business;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITermsOfUse;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The account of the signed-in user as the library keeps it: the server's account, the terms of
 * use it still has to accept and its tyre sets.
 */
public class MMAAccount extends APIAccount {

	/**
	 * Created once and handed out as is, so callers fill and change this list in place; it is
	 * never null.
	 */
	private final List<APITyreSet> tyreSets = new ArrayList<APITyreSet>();

	public MMAAccount() {
		super();
	}

	/**
	 * @return true when the accepted version of the terms is at least the required one.
	 */
	public boolean hasValidatedLastTermsOfUse() {
		// Compares version numbers. For example, an accepted version 3 against a required version
		// 4 gives false, and the user must accept the terms again.
		return getTermsAcceptance() >= getRequiredTermsAcceptance();
	}

	/**
	 * @return the terms the server requires, or null when it gave no page for them.
	 */
	public APITermsOfUse getRequiredTermsOfUse() {
		// Without a page to show, no terms object is built.
		if (getRequiredTermsAcceptanceUrl() == null) {
			return null;
		}
		return new APITermsOfUse(getRequiredTermsAcceptance(), getRequiredTermsAcceptanceUrl());
	}

	public List<APITyreSet> getTyreSets() {
		return tyreSets;
	}
}
