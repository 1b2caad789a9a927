/*
 * Mutable base for roaming answers and errors, holding the start location, the request URL and the
 * raw body. It is not Parcelable itself. Subclasses write these fields through writeBaseToParcel
 * and read them back with readBaseFromParcel, at the same point in their own write and read order.
 */
package com.garvetor.android.roamingcore.domain;

import android.location.Location;
import android.os.Parcel;

/**
 * What a roaming answer and a roaming error share: the location the request was made from, the
 * request URL and the raw body (kept for the logs).
 */
public abstract class RoamingResponseAbstract {

    private Location startLocation;
    private String requestUrl;
    private String data;

    public Location getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(Location startLocation) {
        this.startLocation = startLocation;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** Writes the shared fields; subclasses call it from writeToParcel. */
    protected void writeBaseToParcel(Parcel dest, int flags) {
        // The order is startLocation, requestUrl, data, and readBaseFromParcel must follow the
        // same order, or every later field in the Parcel is misread.
        dest.writeParcelable(startLocation, flags);
        dest.writeString(requestUrl);
        dest.writeString(data);
    }

    /** Reads what writeBaseToParcel wrote, in the same order. */
    protected void readBaseFromParcel(Parcel in) {
        // Location's class loader lets readParcelable find Location's CREATOR. A null location
        // written here comes back as null.
        startLocation = in.readParcelable(Location.class.getClassLoader());
        requestUrl = in.readString();
        data = in.readString();
    }
}
