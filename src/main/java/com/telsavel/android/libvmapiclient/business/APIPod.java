/*
 * Lists the accessors that the POD parser calls on each point of interest; a provider chooses the
 * class that implements them for each type.
 */
package com.telsavel.android.libvmapiclient.business;

/**
 * A point of interest shown on the map (POD answer).
 */
public interface APIPod
{
    String getDatabaseId();

    void setDatabaseId(String databaseId);

    String getPoiId();

    void setPoiId(String poiId);

    String getProductId();

    void setProductId(String productId);

    int getPictoId();

    void setPictoId(int pictoId);

    String getDescriptionTxt();

    void setDescriptionTxt(String descriptionTxt);

    double getLongitude();

    void setLongitude(double longitude);

    double getLatitude();

    void setLatitude(double latitude);

    /**
     * Set by the parser from the ninth element of an answer item, and false when that element is
     * absent.
     */
    boolean hasAnnotationData();

    void setHasAnnotationData(boolean hasAnnotationData);
}
