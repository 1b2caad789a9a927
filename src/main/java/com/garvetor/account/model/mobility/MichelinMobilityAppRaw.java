/*
 * Filled only by reflective JSON mapping, as it has no setters. A missing key leaves its map null,
 * so code that reads icons or content must check for null.
 */
package com.garvetor.account.model.mobility;

import java.util.Map;

/**
 * A mobility app as the server lists it: its package, its icon path per screen density and its
 * texts per language.
 */
public class MichelinMobilityAppRaw {

    private String packageName;
    private Map<String, String> icons;
    private Map<String, Content> content;

    public String getPackageName() {
        return packageName;
    }

    public Map<String, String> getIcons() {
        return icons;
    }

    public Map<String, Content> getContent() {
        return content;
    }
}
