/*
 * ORMLite row of the traffic_event_wording table that gives the display text for one wording
 * reference.
 */
package com.telsavel.android.libguidanceui.alert.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TrafficEventWording.TABLE_NAME)
public class TrafficEventWording {

	public static final String TABLE_NAME = "traffic_event_wording";

	/**
	 * Primary key, so ORMLite id lookups use this reference; wording must also be non-null.
	 */
	@DatabaseField(columnName = "refWording", id = true, canBeNull = false)
	private int refWording;

	@DatabaseField(columnName = "wording", canBeNull = false)
	private String wording;

	public int getRefWording() {
		return refWording;
	}

	public void setRefWording(int refWording) {
		this.refWording = refWording;
	}

	public String getWording() {
		return wording;
	}

	public void setWording(String wording) {
		this.wording = wording;
	}

}
