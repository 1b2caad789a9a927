/*
 * Maps a traffic event reference to a pictogram reference and a wording reference, stored by
 * ORMLite as one row of the traffic_event table keyed by refEvent. The refWording column has the
 * same name as the key column of TrafficEventWording. Equality and hashing depend only on
 * refPicto.
 */
package com.telsavel.android.libguidanceui.alert.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TrafficEventCode.TABLE_NAME)
public class TrafficEventCode {

	/**
	 * Column names shared by the annotations below and usable in ORMLite queries.
	 */
	public static final String REF_PICTO = "refPicto";
	public static final String REF_EVENT = "refEvent";
	public static final String REF_WORDING = "refWording";

	// ------------------ CLASS FIELDS
	@DatabaseField(columnName = REF_PICTO, canBeNull = false)
	private int refPicto;

	/**
	 * Primary key, so ORMLite id lookups match on the event reference.
	 */
	@DatabaseField(columnName = REF_EVENT, id = true, canBeNull = false)
	private int refEvent;

	@DatabaseField(columnName = REF_WORDING, canBeNull = false)
	private int refWording;

	// ------------------- ACCESSORS
	public int getRefPicto() {
		return refPicto;
	}

	public void setRefPicto(int refPicto) {
		this.refPicto = refPicto;
	}

	public int getRefEvent() {
		return refEvent;
	}

	public void setRefEvent(int refEvent) {
		this.refEvent = refEvent;
	}

	public int getRefWording() {
		return refWording;
	}

	public void setRefWording(int refWording) {
		this.refWording = refWording;
	}

	// -----------------------------------------------
	// Specific methods
	// -----------------------------------------------

	@Override
	public int hashCode() {
		// The hash comes from refPicto alone, to stay consistent with equals; for example,
		// refPicto 4 gives 31 * 1 + 4 = 35.
		final int prime = 31;
		int result = 1;
		result = prime * result + refPicto;
		return result;
	}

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
		// Only refPicto is compared, so two codes with different refEvent but the same pictogram
		// are equal in sets and maps.
		if (refPicto != other.refPicto) {
			return false;
		}
		return true;
	}

	public static final String TABLE_NAME = "traffic_event";
}
