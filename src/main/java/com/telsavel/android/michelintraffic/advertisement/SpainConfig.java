package com.telsavel.android.michelintraffic.advertisement;

/**
 * Fills a LocaleConfiguration for locale "es" with its site and interstitial ids, an empty banner
 * page id and banner format -1.
 */
public class SpainConfig extends LocaleConfiguration {

	public SpainConfig() {
		setLocale("es");
		setSiteId(64692);
		setInterPageId("497293");
		setInterFormatId(19066);
		setBannerPageId("");
		setBannerFormatId(-1);
	}
}
