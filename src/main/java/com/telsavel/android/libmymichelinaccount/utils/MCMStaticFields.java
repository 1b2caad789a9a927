/*
 * Holds two statistics event identifiers, one for review clicks and one for media clicks.
 */
package com.telsavel.android.libmymichelinaccount.utils;

public class MCMStaticFields {
	// Statistics

	public static final String STATISTIC_MCM_REVIEW = "click_mcm_review";
	public static final String STATISTIC_MCM_MEDIAS = "click_mcm_media";

}
