/*
 * ORMLite row holding one key and value string, linked to a session, a snapshot or an itinerary
 * through three nullable foreign keys. The key and value constructor leaves every link empty and
 * does not save the row, so a caller sets the wanted owner before storing it.
 */
package com.telsavel.libguidancecore.android.domain.logging;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "VMLogProperty")
public class VMLogProperty
{
	public static final String SESSION_ID = "session_id";
	public static final String SNAPSHOT_ID = "snapshot_id";
	public static final String ITINERARY_ID = "itinerary_id";

	@DatabaseField(columnName = SESSION_ID, foreign = true, foreignAutoRefresh = true, canBeNull = true)
	private VMLogSession session;

	@DatabaseField(columnName = SNAPSHOT_ID, foreign = true, foreignAutoRefresh = true, canBeNull = true)
	private VMLogSnapshot snapshot;

	@DatabaseField(columnName = ITINERARY_ID, foreign = true, foreignAutoRefresh = true, canBeNull = true)
	private VMLogItinerary itinerary;

	/**
	 * Key and value are NOT NULL columns, so new rows come from the key and value constructor; the
	 * empty one is for ORMLite reading rows.
	 */
	@DatabaseField(canBeNull = false, columnName = "key")
	private String key;

	@DatabaseField(canBeNull = false, columnName = "value")
	private String value;

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Same text as the table name in the annotation above.
	 */
	public static final String VM_LOG_PROPERTY = "VMLogProperty";

	public VMLogProperty()
	{

	}

	public VMLogProperty(final String key, final String value)
	{
		this.key = key;
		this.value = value;
	}

	public void setSession(final VMLogSession session)
	{
		this.session = session;
	}

	public void setItinerary(final VMLogItinerary itinerary)
	{
		this.itinerary = itinerary;
	}

	public void setSnapshot(final VMLogSnapshot snapshot)
	{
		this.snapshot = snapshot;
	}

	public String getKey()
	{
		return key;
	}

	public String getValue()
	{
		return value;
	}
}
