/*
 * Locale helpers layered on the shared mapping LocaleUtils. They provide a fixed list of supported
 * three-letter country codes with a fallback, title and subtitle strings built from an
 * APILocation, and money formatting. The two SpannableString formatMoney overloads resolve the
 * locale's currency through the parent class and build the text with the String overload. They
 * then shrink the currency symbol with a RelativeSizeSpan.
 */
package com.telsavel.android.michelintraffic.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.telsavel.android.libvmapiclient.business.APILocation;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class LocaleUtils extends com.garvetor.android.mapmatching.utils.LocaleUtils {

    public static final String DEFAULT_COUNTRY_CODE = "FRA";
	
    /**
     * Three-letter codes matched against Locale.getISO3Country in getFavoriteCountryForLocale; the
     * static block fills the list once.
     */
    public static final List<String> COUNTRIES;
    
	public static final double KILOMETERSPERMILE = 1.60934;

    static {
        COUNTRIES = new ArrayList<String>();
        COUNTRIES.add("FRA");
        COUNTRIES.add("GBR");
        COUNTRIES.add("DEU");
        COUNTRIES.add("ESP");
        COUNTRIES.add("BEL");
        COUNTRIES.add("NLD");
        COUNTRIES.add("LUX");
        COUNTRIES.add("CHE");
        COUNTRIES.add("AUT");
    }
	

    /**
     * Get address title from APILocation
     * @param destination APILocation
     * @return address string
     */
    public static String getAdressTitle(APILocation destination) {
        return destination.getFormattedAddress();
    }

    /**
     * Get address subtitle from APILocation
     * @param destination APILocation
     * @return address string
     */
    public static String getAdressSubTitle(APILocation destination) {
        String zipcode  = destination.getZipcode();
        String city     = destination.getFormattedCity();
        String country  = destination.getCountryLabel();
        
        // The literal string "null" is treated like a missing value, so it never prints as text.
        if(zipcode != null && !zipcode.equalsIgnoreCase("null")) {
            zipcode += ", ";
        } else {
            zipcode = "";
        }

        if(city == null) {
            city = "";
        } else {
            city += ", ";
        }

        if(country == null || country.equalsIgnoreCase("null")) {
            country = "";
        }

        // Strips the zip code from the city when the city already contains it. For example, zip
        // "75001" and city "75001 Paris" become "75001, " and "75001 Paris, ". The search text
        // "75001 " is then removed, and the result reads "75001, Paris, France".
        city = city.replace(zipcode.replace(",", ""), "");
        
        return String.format("%s%s%s", zipcode, city, country);
    }
    
    /**
     * Format a value, rounded up without decimals, in the given currency.
     * Italian locale is formatted as French.
     */
    public static String formatMoney(Currency currency, Locale locale, double value){
    	// Rounds up before formatting, so 12.10 is shown as 13 rather than being rounded by the
    	// zero-fraction-digit format.
    	value = Math.ceil(value);
    	NumberFormat format = NumberFormat.getCurrencyInstance(locale.equals(Locale.ITALY) ? Locale.FRANCE : locale);
    	if( format.getCurrency() != currency ){
    		format.setCurrency(currency);
    	}
    	format.setMaximumFractionDigits(0);
    	return format.format(value).trim();
    }
    
    /**
     * Format a value in a monetary string specific form a locale
     * @param locale
     * @param value
     * @return SpannableString, currency symbol is shown at 0.4 size. 
     */
    public static SpannableString formatMoney(Locale locale, double value){
    	Currency currency = com.garvetor.android.mapmatching.utils.LocaleUtils.getCurrencyForLocale(locale);
    	String txt = formatMoney(currency, locale, value);
    	SpannableString result = new SpannableString(txt);
    	// The span starts where the symbol was found and covers the symbol's trimmed length. If
    	// the formatted text does not contain the symbol, the text is returned unstyled.
    	int start = txt.indexOf(currency.getSymbol());
    	if(start>-1){
    		result.setSpan(new RelativeSizeSpan(.4f), start, start+currency.getSymbol().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}
    	return result;
    }
    
    /**
     * Same as above, with the currency symbol scaled by sizeRatio.
     */
    public static SpannableString formatMoney(Locale locale, double value, float sizeRatio){
    	Currency currency = com.garvetor.android.mapmatching.utils.LocaleUtils.getCurrencyForLocale(locale);
    	String txt = formatMoney(currency, locale, value);
    	SpannableString result = new SpannableString(txt);
    	int start = txt.indexOf(currency.getSymbol());
    	if(start>-1){
    		result.setSpan(new RelativeSizeSpan(sizeRatio), start, start+currency.getSymbol().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	}
    	return result;
    }
    
    public static String getFavoriteCountryForLocale(Locale locale){
    	// Locale.GERMANY gives "DEU", which is kept. Locale.US gives "USA", which is not in
    	// COUNTRIES, so "FRA" is returned. A locale without a country has an empty ISO3 code and
    	// also falls back to "FRA".
    	String currentUserCountryCode = locale.getISO3Country();
    	if( !COUNTRIES.contains(currentUserCountryCode) ){
    		currentUserCountryCode=DEFAULT_COUNTRY_CODE;
    	}
    	return currentUserCountryCode;
    }
    
}
