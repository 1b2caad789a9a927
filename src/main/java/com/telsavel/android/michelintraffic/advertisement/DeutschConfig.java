/*
 * Fills a LocaleConfiguration for locale "de" with its site and interstitial ids, an empty banner
 * page id and banner format -1.
 */
package com.telsavel.android.michelintraffic.advertisement;

public class DeutschConfig extends LocaleConfiguration {

	public DeutschConfig() {
		setLocale("de");
		setSiteId(64586);
		setInterPageId("496902");
		setInterFormatId(20663);
		setBannerPageId("");
		setBannerFormatId(-1);
	}
}
