/*
 * Formats currencies and addresses for display. Only Swiss franc and pound locales keep their own
 * currency, and every other locale maps to the euro default. Address display strips the zip code,
 * city and country from the street line, then joins what remains.
 */
package com.telsavel.libguidancecore.android.util;

import com.telsavel.android.libvmapiclient.business.APILocation;

import java.util.Currency;
import java.util.Locale;

public class LocaleUtils {

    public static final Currency DEFAULT_CURRENCY = Currency.getInstance("EUR");

    public static Currency getCurrencyForLocale(final Locale locale) {
        Currency c = Currency.getInstance(locale);

        // Identity comparison works because Currency keeps one instance per currency code.
        if (c != Currency.getInstance("CHF") && c != Currency.getInstance("GBP")) {
            c = LocaleUtils.DEFAULT_CURRENCY;
        }

        return c;
    }

    public static String getAdressDisplayed(final APILocation destination) {

        final String address = destination.getFormattedAddress();
        final String zipCode = destination.getZipcode();
        final String city = destination.getFormattedCity();
        final String country = destination.getCountryLabel();

        return LocaleUtils.getAdressDisplayed(address, zipCode, city, country);
    }

    public static String getAdressDisplayed(String address, String zipCode, String city, String country) {

        // apis null case management
        if (country == null || country.equalsIgnoreCase("null")) {
            // The API's literal text "null" is treated the same as a missing country.
            country = "";
        }
        if (zipCode == null) {
            zipCode = "";
        }
        if (city == null) {
            city = "";
        }

        // clean the address before display
        if (address != null) {
            // Example: "1 Rue X 75001 Paris" with zip 75001 and city Paris becomes "1 Rue X  ",
            // and the result is that text plus a space and Paris.
            address = address.replace(zipCode, "").replace(city, "").replace(country, "");
        }
        city = city.replace(zipCode, "");

        // display
        String result = null;
        if (address != null) {
            result = address + " " + (city != null ? city : zipCode);
        } else if (city.equalsIgnoreCase("") && country.equalsIgnoreCase("") && zipCode.equalsIgnoreCase("")) {
            // nothing to display
            result = null;
        } else if (city == null) {
            result = country;
        } else {
            // Used when address is null and at least one of city, zip code or country is
            // non-empty; empty parts still leave their spaces.
            result = city + " " + zipCode + " " + country;
        }

        return result;
    }

}
