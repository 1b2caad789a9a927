/*
 * Plain pair of strings filled by CurrencyRatesRequest, one per element of the server's rates
 * array: the currency code and its rate.
 */
package com.telsavel.android.libmymichelinaccount.network.business;

/**
 * The rate of a currency against the euro (e.g. "USD", "1.08": one euro is worth 1.08 dollars).
 */
public class CurrencyRates {

	private String currencyCode;
	/**
	 * Held as the text the server sent, so callers must convert it before doing any arithmetic.
	 */
	private String currencyRates;

	public CurrencyRates() {
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(final String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getCurrencyRates() {
		return currencyRates;
	}

	public void setCurrencyRates(final String currencyRates) {
		this.currencyRates = currencyRates;
	}
}
