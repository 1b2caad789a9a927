/*
 * ORMLite entity for the traffic_event_wording table, holding one text per refWording, which is
 * its primary key.
 */
package com.garvetor.android.alert.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Wordings for traffic codes.
 * 
 */
@DatabaseTable(tableName = "traffic_event_wording")
public class TrafficEventWording {

    /** id in database. */
    @DatabaseField(columnName = "refWording", canBeNull = false, id = true)
    private int refWording;

    /** wording. */
    @DatabaseField(columnName = "wording", canBeNull = false)
    private String wording;


    /**
     * TrafficOrmFacade finds rows by this key, passed as a string, taken from a TrafficEventCode's
     * refWording.
     */
    public int getRefWording() {
        return refWording;
    }


    public void setRefWording(int id) {
        this.refWording = id;
    }


    public String getWording() {
        return wording;
    }


    public void setWording(String wording) {
        this.wording = wording;
    }

}
