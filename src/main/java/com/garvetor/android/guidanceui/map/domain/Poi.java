/*
 * Mutable POI model that the API client fills through the APIPod setters. The map shows it as a
 * MapAnnotation, and Android can pass it between components as a Parcelable. Coordinates are
 * exposed as a GeoPoint that is built lazily and cached, and the latitude and longitude setters
 * clear that cache. When the group flag is set, the description text doubles as the member count,
 * read back as text by getGroupSize or as a number by getGroupCount. Equality compares the
 * coordinates and the four string ids, and the parcel format depends on writing and reading the
 * fields in the same order.
 */
package com.garvetor.android.guidanceui.map.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libvmapiclient.business.APIPod;

public class Poi implements APIPod, MapAnnotation, Parcelable {
    
    //Database ID
    protected String mDatabaseId;

    //Point of interest ID
    protected String mPoiId;

    //Product ID
    protected String mProductId;

    //Picto Id
    protected int mPictoId;

    //Description of the POI
    protected String mDescriptionTxt;

    //Coordinates
    protected double mLongitude;

    protected double mLatitude;

    /**
     * Stored, exposed through the APIPod accessors and parcelled; nothing else in this class reads
     * it.
     */
    protected boolean mHasAnnotationData = false;

    /**
     * GuidancePodProvider sets this true only for pod type 14. When true, the description is read
     * as a member count by the group methods.
     */
    protected boolean mIsGroupAnnotation = false;

    /**
     * Null means the GeoPoint is not built yet or is stale, which is why both coordinate setters
     * reset it.
     */
    protected GeoPoint mGeoPointCache = null;

    public Poi() {
    }

    /**
     * Reached only through CREATOR.
     */
    private Poi(Parcel in) {
        this.readFromParcel(in);
    }

    @Override
    public String getDatabaseId() {
        return mDatabaseId;
    }

    @Override
    public void setDatabaseId(String databaseId) {
        this.mDatabaseId = databaseId;
    }

    @Override
    public String getPoiId() {
        return mPoiId;
    }

    @Override
    public void setPoiId(String poiId) {
        this.mPoiId = poiId;
    }

    @Override
    public String getProductId() {
        return mProductId;
    }

    @Override
    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    @Override
    public int getPictoId() {
        return mPictoId;
    }

    @Override
    public void setPictoId(int pictoId) {
        this.mPictoId = pictoId;
    }

    @Override
    public String getDescriptionTxt() {
        return mDescriptionTxt;
    }

    @Override
    public void setDescriptionTxt(String descriptionTxt) {
        this.mDescriptionTxt = descriptionTxt;
    }

    @Override
    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public void setLongitude(double longitude) {
        this.mLongitude = longitude;

        // Drops the cached GeoPoint so the next getCoordinates call reflects the new longitude.
        this.mGeoPointCache = null;
    }

    @Override
    public double getLatitude() {
        return mLatitude;
    }

    @Override
    public void setLatitude(double latitude) {
        this.mLatitude = latitude;

        // Same reset as setLongitude, for latitude.
        this.mGeoPointCache = null;
    }

    @Override
    public boolean hasAnnotationData() {
        return mHasAnnotationData;
    }

    @Override
    public void setHasAnnotationData(boolean hasAnnotationData) {
        this.mHasAnnotationData = hasAnnotationData;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel reads are positional, so this order must match readFromParcel field for field; a
        // new field has to be added at the same place in both. The GeoPoint cache is not written
        // and is rebuilt on demand after unparcelling.
        dest.writeString(this.mDatabaseId);
        dest.writeString(this.mPoiId);
        dest.writeString(this.mProductId);
        dest.writeInt(this.mPictoId);
        dest.writeString(this.mDescriptionTxt);
        dest.writeDouble(this.mLongitude);
        dest.writeDouble(this.mLatitude);
        // Booleans travel as a byte of 1 or 0.
        dest.writeByte((byte) (this.mHasAnnotationData ? 1 : 0));
        dest.writeByte((byte) (this.mIsGroupAnnotation ? 1 : 0));
    }

    protected void readFromParcel(Parcel in) {
        this.mDatabaseId = in.readString();
        this.mPoiId = in.readString();
        this.mProductId = in.readString();
        this.mPictoId = in.readInt();
        this.mDescriptionTxt = in.readString();
        this.mLongitude = in.readDouble();
        this.mLatitude = in.readDouble();
        // Any byte other than 1 reads back as false.
        this.mHasAnnotationData = (in.readByte() == 1);
        this.mIsGroupAnnotation = in.readByte() == 1;
    }

    @Override
    public boolean equals(Object newAPIPod) {
        boolean isEqual = false;

        // Accepts any APIPod, not only Poi. Picto id and both flags take no part in equality.
        if (newAPIPod != null) {
            if (this == newAPIPod) {
                isEqual = true;
            } else if (newAPIPod instanceof APIPod) {
                final APIPod tmpAPIPod = (APIPod) newAPIPod;

                // Coordinates must match exactly with ==. For each string field, the first clause
                // of its triple compares the values when both are set, and the next two reject the
                // case where only one side is null. So a field passes only when both are null or
                // both are equal. Example: description "3" against a null description passes the
                // first two clauses but fails the last.
                if (getLatitude() == tmpAPIPod.getLatitude()
                        && getLongitude() == tmpAPIPod.getLongitude()
                        && (getDescriptionTxt() == null || tmpAPIPod.getDescriptionTxt() == null || getDescriptionTxt().equals(tmpAPIPod.getDescriptionTxt()))
                        && (getDescriptionTxt() != null || tmpAPIPod.getDescriptionTxt() == null)
                        && (getDescriptionTxt() == null || tmpAPIPod.getDescriptionTxt() != null)
                        && (getPoiId() == null || tmpAPIPod.getPoiId() == null || getPoiId().equals(tmpAPIPod.getPoiId()))
                        && (getPoiId() != null || tmpAPIPod.getPoiId() == null)
                        && (getPoiId() == null || tmpAPIPod.getPoiId() != null)
                        && (getDatabaseId() == null || tmpAPIPod.getDatabaseId() == null || getDatabaseId().equals(tmpAPIPod.getDatabaseId()))
                        && (getDatabaseId() != null || tmpAPIPod.getDatabaseId() == null)
                        && (getDatabaseId() == null || tmpAPIPod.getDatabaseId() != null)
                        && (getProductId() == null || tmpAPIPod.getProductId() == null || getProductId().equals(tmpAPIPod.getProductId()))
                        && (getProductId() != null || tmpAPIPod.getProductId() == null)
                        && (getProductId() == null || tmpAPIPod.getProductId() != null)) {
                    isEqual = true;
                }
            }
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(getLatitude());
        // Hashes the same six values that equals compares, starting from 17 with multiplier 31.
        // Each double's 64 bits are folded into an int by xoring the high and low halves.
        result = 31 * 17 + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getLongitude());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (getDatabaseId() != null ? getDatabaseId().hashCode() : 0);
        result = 31 * result + (getDescriptionTxt() != null ? getDescriptionTxt().hashCode() : 0);
        result = 31 * result + (getPoiId() != null ? getPoiId().hashCode() : 0);
        result = 31 * result + (getProductId() != null ? getProductId().hashCode() : 0);
        return result;
    }

    @Override
    public GeoPoint getCoordinates() {
        // Built on first use and reused until a coordinate setter clears it.
        if (this.mGeoPointCache == null) {
            this.mGeoPointCache = new GeoPoint(getLatitude(), getLongitude());
        }
        return this.mGeoPointCache;
    }

    @Override
    public String getTitle() {
        // Title and subtitle are always null here; only the description text is exposed.
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getDescriptionText() {
        return getDescriptionTxt();
    }

    /**
     * Required by Parcelable; rebuilds a Poi through the private constructor, which reads the
     * fields in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<Poi> CREATOR = new Parcelable.Creator<Poi>() {
        public Poi createFromParcel(Parcel in) {
            return new Poi(in);
        }

        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };

    /**
     * Get the title if the POI is a group
     * @return the title
     */
    public String getGroupTitle(){
        // Always empty in this class.
        return "";
    }

    /**
     * Returns if the POI is a group or not
     * @return true if the POI is a group, false otherwise
     */
    public boolean isGroupAnnotation() {
        return this.mIsGroupAnnotation;
    }

    /**
     * Sets if the POI is a group annotation
     */
    public void setIsGroupAnnotation(boolean isGroupAnnotation) {
        this.mIsGroupAnnotation = isGroupAnnotation;
    }

    /**
     * Returns the number of POIs inside the group
     * @return the number of POIs inside the group
     */
    public String getGroupSize() {
        // Example: a group whose description is "12" gives "12". A group with a null or empty
        // description gives "0". A non-group gives "" whatever its description.
        String result;
        if (isGroupAnnotation()) {
            final String description = getDescriptionTxt();
            if (description != null && description.length() > 0) {
                result = description;
            } else {
                result = "0";
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Returns the POIs count of the group
     * @return the count of the number of POIs inside the group
     */
    public int getGroupCount() {
        // Example: a group whose description is "12" gives 12, and "-3" gives -3. Text that
        // parseInt rejects, such as "abc", gives 0, as do an empty description, a null description
        // and any non-group.
        final int result;

        if (isGroupAnnotation()) {
            final String description = getDescriptionTxt();
            if (description != null && description.length() > 0) {
                int parsed;
                try {
                    parsed = Integer.parseInt(description);
                } catch (final NumberFormatException nfe) {
                    parsed = 0;
                }
                result = parsed;
            } else {
                result = 0;
            }
        } else {
            result = 0;
        }
        return result;
    }
}
