/*
 * Chooses a display currency for a locale and builds a one-line address string from a location's
 * parts. The location overload reads address, zip code, city and country, then delegates to the
 * string overload, which blanks the missing parts and removes repeated ones.
 */
package com.garvetor.android.mapmatching.utils;

import com.telsavel.android.libvmapiclient.business.APILocation;

import java.util.Currency;
import java.util.Locale;

public class LocaleUtils {

    public static final Currency DEFAULT_CURRENCY = Currency.getInstance("EUR");

    public static Currency getCurrencyForLocale(Locale locale) {
        Currency currency = Currency.getInstance(locale);
        // Currency.getInstance returns one shared instance per currency code, so == compares
        // codes; any currency other than CHF or GBP falls back to EUR.
        if((currency == Currency.getInstance("CHF")) || (currency == Currency.getInstance("GBP")) ) {
            return currency;
        } else {
            return DEFAULT_CURRENCY;
        }
    }

    public static String getAdressDisplayed(APILocation destination) {
        String address = destination.getFormattedAddress();
        String zipCode = destination.getZipcode();
        String city = destination.getFormattedCity();
        String country = destination.getCountryLabel();

        return getAdressDisplayed(address, zipCode, city, country);
    }

    public static String getAdressDisplayed(String address,String zipCode, String city, String country) {

        String adressDisplayed;
        // The literal text "null" is treated as a missing country.
        if(country == null || country.equalsIgnoreCase("null")){
            country="";
        }
        if(zipCode == null){
            zipCode="";
        }
        if(city == null){
            city="";
        }

        // Removing zip, city and country from the address keeps them from being printed twice,
        // since the city is appended again below.
        if(address != null ){
            address = address.replace(zipCode,"");
            address = address.replace(city,"");
            address = address.replace(country,"");
        }
        city = city.replace(zipCode,"");

        if (address != null) {
            if (city != null ) {
                adressDisplayed = address + " " + city;
            } else {
                adressDisplayed = address + " " +zipCode;
            }
        } else if(city.equalsIgnoreCase("") && country.equalsIgnoreCase("") && zipCode.equalsIgnoreCase("") ) {
            // When there is no address and every other part is empty, null is returned rather than
            // a blank string.
            adressDisplayed = null;
        } else if (city == null) {
            adressDisplayed = country;
        } else {
            adressDisplayed =  city + " " +zipCode + " " +country ;
        }
        return adressDisplayed;
    }
}
