/*
 * Event value passed to trackers, pairing a type with a label map that always holds a "name"
 * entry. Static factories build PAGE_VIEW or LOG hits. The notification variant adds campaign,
 * channel and source labels when the intent carries the notification bundle, and it produces a
 * PAGE_VIEW hit. equals and hashCode compare type and labels together, so two hits with the same
 * type and the same label contents are equal.
 */
package com.garvetor.analytics.data;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

public class Hit {
    static final String NOTIFICATION_CHANNEL = "ns_mchannel";
    static final String CS_NOTIFICATION_CHANNEL = "notifications";
    static final String NOTIFICATION_CAMPAIGN = "ns_campaign";
    static final String NOTIFICATION_SOURCE = "ns_source";
    static final String CS_NOTIFICATION_SOURCE = "ynp";
    public static final String NAME_KEY = "name";

    public final Type type;
    public final HashMap<String, String> labels;
    public static final String YIDN = "yidn";
    
    /**
     * Copies into a new map, so the caller's map is not stored. The name is put before the
     * caller's labels, so a "name" key in labels wins: labelName "home" with labels {"name":"x"}
     * stores name "x".
     */
    private Hit(Type type, String labelName, HashMap<String, String> labels) {
        if (type == null) {
            throw new NullPointerException("Type may not be null");
        }

        if (labelName == null) {
            throw new NullPointerException("labelName must not be null");
        }

        if (labels == null) {
            throw new NullPointerException("labels must not be null");
        }

        HashMap<String, String> tmpLabels = new HashMap<String, String>();
        tmpLabels.put(NAME_KEY, labelName);
        tmpLabels.putAll(labels);

        this.type = type;
        this.labels = tmpLabels;
    }

    public static final Hit createView(String labelName) {
        return new Hit(Type.PAGE_VIEW, labelName, new HashMap<String, String>());
    }

    public static final Hit createViewWithParameters(String labelName, HashMap<String, String> labels) {
        return new Hit(Type.PAGE_VIEW, labelName, labels);
    }

    public static final Hit createLog(String labelName) {
        return new Hit(Type.LOG, labelName, new HashMap<String, String>());
    }

    /**
     * The intent must not be null. The campaign label takes the bundle's "yidn" string, which is
     * null if that key is absent. Without the bundle, only the name label is set.
     */
    public static final Hit createNotificationLog(String labelName, Intent notificationIntent) {
        HashMap<String, String> labels = new HashMap<String, String>();
        if (Hit.isIntentFromNotification(notificationIntent, "ynpNotificationBundle")) {
            String tracker = Hit.getNotificationTracker(notificationIntent);
            labels.put(NOTIFICATION_CAMPAIGN, tracker);
            labels.put(NOTIFICATION_CHANNEL, CS_NOTIFICATION_CHANNEL);
            labels.put(NOTIFICATION_SOURCE, CS_NOTIFICATION_SOURCE);
        }
        return new Hit(Type.PAGE_VIEW, labelName, labels);
    }

    public static final Hit createLogWithParameters(String labelName, HashMap<String, String> labels) {
        return new Hit(Type.LOG, labelName, labels);
    }
    
    private static boolean isIntentFromNotification(final Intent intent, final String bundleName) {
        Bundle notificationBundle = intent.getBundleExtra(bundleName);

        return notificationBundle != null;
    }
    
    private static String getNotificationTracker(final Intent intent) {
        Bundle notificationBundle = intent.getBundleExtra("ynpNotificationBundle");
        
        return notificationBundle.getString("yidn");
    }
    
    @Override
    public String toString() {
        return "Hit{type=" + type + ", labels=" + labels + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Hit hit = (Hit) o;

        if (labels != null ? !labels.equals(hit.labels) : hit.labels != null) return false;
        if (type != hit.type) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (labels != null ? labels.hashCode() : 0);
        return result;
    }

    public enum Type {
        LOG,
        PAGE_VIEW
    }
}
