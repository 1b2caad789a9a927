package com.garvetor.android.alert.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Traffic event code stored in database.
 * 
 */
@DatabaseTable(tableName = "traffic_event")
public class TrafficEventCode {

    /**
     * These names are used both as table columns and in TrafficOrmFacade queries, so renaming one
     * changes the schema.
     */
    public static final String REF_EVENT = "refEvent";

    public static final String REF_PICTO = "refPicto";

    public static final String REF_WORDING = "refWording";

    /** Reference. */
    @DatabaseField(columnName = REF_EVENT, canBeNull = false, id = true)
    private int refEvent;

    /** picto reference. */
    @DatabaseField(columnName = REF_PICTO, canBeNull = false)
    private int refPicto;

    /** wording reference. */
    @DatabaseField(columnName = REF_WORDING, canBeNull = false)
    private int refWording;


    public int getRefPicto() {
        return refPicto;
    }


    public void setRefPicto(int refPicto) {
        this.refPicto = refPicto;
    }


    public int getRefEvent() {
        return refEvent;
    }


    public void setRefEvent(int ref) {
        this.refEvent = ref;
    }


    public int getRefWording() {
        return refWording;
    }


    public void setRefWording(int idWording) {
        this.refWording = idWording;
    }


    /**
     * refPicto should suffise to make diffence.
     * 
     * @return hash based on refPicto
     */
    @SuppressWarnings("PMD.UselessOverridingMethod")
    @Override
    public int hashCode() {
        // Hashes refPicto only, to stay consistent with equals. Codes with different refEvent but
        // the same picto collide and compare equal, so a HashSet keeps one code per picto.
        return 31 + refPicto;
    }


    /**
     * It is the picto that caracterize the difference and not the wording.
     * 
     * @param obj to compare with
     * @return true if picto are the same.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TrafficEventCode other = (TrafficEventCode) obj;
        // refEvent and refWording are ignored here.
        if (refPicto != other.refPicto) {
            return false;
        }
        return true;
    }

}
