/*
 * Passes the fields of a LocaleConfiguration to
 * AdvertisementProvider.addSmartAdServerConfigForLocale in a fixed order: locale, site,
 * interstitial page and format, then banner page and format.
 */
package com.telsavel.android.michelintraffic.advertisement;

import com.telsavel.android.libadvertisement.AdvertisementProvider;

public class LocaleConfigurator {

	public LocaleConfigurator() {}
	
	public void addLocaleConfig(LocaleConfiguration conf) {
		AdvertisementProvider.addSmartAdServerConfigForLocale(conf.getLocale(), 
				conf.getSiteId(), conf.getInterPageId(), conf.getInterFormatId(), 
				conf.getBannerPageId(), conf.getBannerFormatId());
	}
}
