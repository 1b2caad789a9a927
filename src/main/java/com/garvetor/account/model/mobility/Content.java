/*
 * Has no setters or constructor, so only reflective JSON mapping fills it. A key missing from the
 * JSON leaves its field null.
 */
package com.garvetor.account.model.mobility;

/**
 * The texts of a mobility app in one language: name, description and store URL.
 */
public class Content {

    private String name;
    private String description;
    private String storeUrl;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStoreUrl() {
        return storeUrl;
    }
}
