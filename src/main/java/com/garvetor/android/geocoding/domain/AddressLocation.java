/*
 * The fields have no setters and are filled by reflective JSON mapping, so any of them may be
 * null.
 */
package com.garvetor.android.geocoding.domain;

/**
 * The address found at a place by reverse geocoding.
 */
public class AddressLocation {

    private String street;
    private String zipCode;
    private String city;
    private String country;

    public String getStreet() {
        return street;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCountry() {
        return country;
    }

    /**
     * The city preceded by its zip code when there is one, e.g. "63000 Clermont-Ferrand".
     */
    public String getCityWithZipCode() {
        // For example, zip "63000" with a null city gives "63000", and an empty zip gives the city
        // as is, null included.
        if (zipCode == null || zipCode.length() == 0) {
            return city;
        }
        return city == null ? zipCode : zipCode + " " + city;
    }
}
