/*
 * Holds one encoded polyline and the importance of its road. It is built from a plain string, from
 * a two-slot JSON array, or from a Parcel, and writeToParcel writes the fields in the same order
 * the Parcel constructor reads them.
 */
package com.garvetor.android.mapmatching.domain.instruction.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

/**
 * An encoded polyline of a manoeuvre's schema, with the importance of the road it draws (0 for the
 * main one). An adjacent road comes as [encodedPolyline, importance].
 */
public class Polyline implements Parcelable {

    private final String encodedPolyline;
    private final int importance;

    public Polyline(String encodedPolyline) {
        this.encodedPolyline = encodedPolyline;
        this.importance = 0;
    }

    /**
     * A missing slot takes org.json's defaults, and optInt(1) gives 0, so a one-slot array is read
     * as the main road.
     */
    public Polyline(JSONArray array) {
        this.encodedPolyline = array.optString(0);
        this.importance = array.optInt(1);
    }

    /**
     * Reads the string and then the int, mirroring writeToParcel. A field added on one side must
     * be added at the same position on the other.
     */
    protected Polyline(Parcel in) {
        encodedPolyline = in.readString();
        importance = in.readInt();
    }

    public String getEncodedPolyline() {
        return encodedPolyline;
    }

    public int getImportance() {
        return importance;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a cast.
        if (!(o instanceof Polyline)) {
            return false;
        }
        Polyline other = (Polyline) o;
        return importance == other.importance
                && (encodedPolyline == null ? other.encodedPolyline == null : encodedPolyline.equals(other.encodedPolyline));
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal polylines hash alike. A null
        // polyline adds 0, so a null polyline with importance 2 hashes to 2.
        return 31 * (encodedPolyline != null ? encodedPolyline.hashCode() : 0) + importance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(encodedPolyline);
        out.writeInt(importance);
    }

    public static final Parcelable.Creator<Polyline> CREATOR = new Parcelable.Creator<Polyline>() {

        @Override
        public Polyline createFromParcel(Parcel source) {
            return new Polyline(source);
        }

        @Override
        public Polyline[] newArray(int size) {
            return new Polyline[size];
        }
    };
}
