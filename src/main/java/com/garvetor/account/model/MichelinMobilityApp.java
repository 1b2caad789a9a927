/*
 * Immutable description of one app, made only through Builder because the constructor is private.
 * The constructor copies the builder's current values, so later setter calls on the same builder
 * affect only apps built afterwards.
 */
package com.garvetor.account.model;

/**
 * A mobility app to offer the user, in the user's language: title, description, package, icon and
 * store URL.
 */
public class MichelinMobilityApp {

    /**
     * Never null: every value comes from a Builder field, and those fields are never null.
     */
    private final String title;
    private final String description;
    private final String packageName;
    private final String iconUrl;
    private final String storeUrl;

    private MichelinMobilityApp(Builder builder) {
        title = builder.title;
        description = builder.description;
        packageName = builder.packageName;
        iconUrl = builder.iconUrl;
        storeUrl = builder.storeUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    /**
     * Builds an app; a field never set is the empty text, so the list's filter can test it.
     */
    public static class Builder {
        private String title = "";
        private String description = "";
        private String packageName = "";
        private String iconUrl = "";
        private String storeUrl = "";

        public Builder setTitle(String title) {
            // A null argument also becomes the empty text, as in every setter here, so no getter
            // of a built app ever returns null.
            this.title = title == null ? "" : title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description == null ? "" : description;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName == null ? "" : packageName;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl == null ? "" : iconUrl;
            return this;
        }

        public Builder setStoreUrl(String storeUrl) {
            this.storeUrl = storeUrl == null ? "" : storeUrl;
            return this;
        }

        /**
         * Each call makes a new app from the current values, so one builder can make several apps.
         */
        public MichelinMobilityApp build() {
            return new MichelinMobilityApp(this);
        }
    }
}
