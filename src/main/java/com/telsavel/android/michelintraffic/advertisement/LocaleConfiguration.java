/*
 * Holds one locale's ad settings: a site id, an interstitial page and format id, and a banner page
 * and format id. Subclasses set all of them in their constructors, and LocaleConfigurator reads
 * them through the getters. Page ids are stored as strings, while the site and format ids are
 * ints.
 */
package com.telsavel.android.michelintraffic.advertisement;

public class LocaleConfiguration {
	
	/**
	 * Locale code set by subclasses, such as "de", "it" or "es".
	 */
	private String locale;
	
	private int siteId;
	private String interPageId;
	private int interFormatId;
	private String bannerPageId;
	private int bannerFormatId;
	
	public String getLocale() {
		return locale;
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
	public int getSiteId() {
		return siteId;
	}
	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}
	public String getInterPageId() {
		return interPageId;
	}
	public void setInterPageId(String interPageId) {
		this.interPageId = interPageId;
	}
	public int getInterFormatId() {
		return interFormatId;
	}
	public void setInterFormatId(int interFormatId) {
		this.interFormatId = interFormatId;
	}
	public String getBannerPageId() {
		return bannerPageId;
	}
	public void setBannerPageId(String bannerPageId) {
		this.bannerPageId = bannerPageId;
	}
	public int getBannerFormatId() {
		return bannerFormatId;
	}
	public void setBannerFormatId(int bannerFormatId) {
		this.bannerFormatId = bannerFormatId;
	}
}
