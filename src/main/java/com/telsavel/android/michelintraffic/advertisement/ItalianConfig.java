package com.telsavel.android.michelintraffic.advertisement;

/**
 * Fills a LocaleConfiguration for locale "it" with its site and interstitial ids, an empty banner
 * page id and banner format -1.
 */
public class ItalianConfig extends LocaleConfiguration {

	public ItalianConfig() {
		setLocale("it");
		setSiteId(64634);
		setInterPageId("497062");
		setInterFormatId(9769);
		setBannerPageId("");
		setBannerFormatId(-1);
	}
}
