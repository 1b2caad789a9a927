package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsavel.android.libmymichelinaccount.utils.MCMLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a personal folder. 
 */
public class APIFolder implements Parcelable {

	private String id;
	private String ownerId;
	/**
	 * Fixed index-to-name table filled by the constructor. Only typeIndex is parcelled, so every
	 * instance must build the same table.
	 */
	private final Map<Integer, String> folderType = new HashMap<Integer, String>();
	private int typeIndex;
	private String name;
	private boolean isMainFolder;
	private String description;
	private int sharingType;
	private int itemCount;
	private Date creationDate;
	private Date lastUpdate;
	private Date lastOrderDate;

	public APIFolder(final Parcel in) {
		// this() must run first so the folderType table exists before typeIndex is read.
		this();
		this.readFromParcel(in);
	}

	public APIFolder() {
		folderType.put(0, "undefined");
		folderType.put(1, "travel");
		folderType.put(2, "media");
		folderType.put(3, "poi");
		folderType.put(4, "fav");
		typeIndex = 0;
	}

	/**
	 * Parses folder object from parcel
	 * */
	private void readFromParcel(final Parcel in) {
		// Read order must match writeToParcel exactly: two strings, an int, a string, an int flag,
		// a string, two ints, then three longs.
		id = in.readString();
		ownerId = in.readString();
		typeIndex = in.readInt();;
		name = in.readString();
		isMainFolder = in.readInt() == 1;
		description = in.readString();
		sharingType = in.readInt();
		itemCount = in.readInt();
		// Dates travel as milliseconds since the epoch.
		creationDate = readDate(in);
		lastUpdate = readDate(in);
		lastOrderDate = readDate(in);
	}

	/**
	 * Reads a date written by writeToParcel; Long.MIN_VALUE stands for a null date.
	 */
	private static Date readDate(final Parcel in) {
		final long time = in.readLong();
		return time == Long.MIN_VALUE ? null : new Date(time);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(id);
		dest.writeString(ownerId);
		dest.writeInt(typeIndex);
		dest.writeString(name);
		dest.writeInt(isMainFolder ? 1 : 0);
		dest.writeString(description);
		dest.writeInt(sharingType);
		dest.writeInt(itemCount);
		// A date setter given null leaves its date null; a null date is written as Long.MIN_VALUE
		// and read back as null.
		dest.writeLong(creationDate == null ? Long.MIN_VALUE : creationDate.getTime());
		dest.writeLong(lastUpdate == null ? Long.MIN_VALUE : lastUpdate.getTime());
		dest.writeLong(lastOrderDate == null ? Long.MIN_VALUE : lastOrderDate.getTime());
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(final String id) {
		this.id = id;
	}

	/**
	 * @return the ownerId
	 */
	public String getOwnerId() {
		return ownerId;
	}

	/**
	 * @param ownerId
	 *            the ownerId to set
	 */
	public void setOwnerId(final String ownerId) {
		this.ownerId = ownerId;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		// Returns null when typeIndex is outside 0 to 4, for example a value taken from a parcel.
		return folderType.get(typeIndex);
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(final String type) {
		// Table values are distinct, so the loop sets one index. An unknown or null type falls
		// back to index 0, "undefined".
		if (folderType.containsValue(type)) {
			for (final Map.Entry<Integer, String> cursor : folderType.entrySet()) {
				if (cursor.getValue().equals(type)) {
					typeIndex = cursor.getKey();
				}
			}
		} else {
			typeIndex = 0;
		}
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @return the isMainFolder
	 */
	public boolean isMainFolder() {
		return isMainFolder;
	}

	/**
	 * @param isMainFolder
	 *            the isMainFolder to set
	 */
	public void setMainFolder(final boolean isMainFolder) {
		this.isMainFolder = isMainFolder;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * @return the sharingType
	 */
	public int getSharingType() {
		return sharingType;
	}

	/**
	 * @param sharingType
	 *            the sharingType to set
	 */
	public void setSharingType(final int sharingType) {
		this.sharingType = sharingType;
	}

	/**
	 * @return the itemCount
	 */
	public int getItemCount() {
		return itemCount;
	}

	/**
	 * @param itemCount
	 *            the itemCount to set
	 */
	public void setItemCount(final int itemCount) {
		this.itemCount = itemCount;
	}

	/**
	 * @return the creationDate
	 */
	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * @param creationDate
	 *            the creationDate to set
	 */
	public void setCreationDate(final String creationDate) {
		this.creationDate = this.convertStringToDate(creationDate);
	}

	/**
	 * @return the lastUpdate
	 */
	public Date getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * @param lastUpdate
	 *            the lastUpdate to set
	 */
	public void setLastUpdate(final String lastUpdate) {
		this.lastUpdate = this.convertStringToDate(lastUpdate);
	}

	/**
	 * @return the lastOrderDate
	 */
	public Date getLastOrderDate() {
		return lastOrderDate;
	}

	/**
	 * @param lastOrderDate
	 *            the lastOrderDate to set
	 */
	public void setLastOrderDate(final String lastOrderDate) {
		this.lastOrderDate = this.convertStringToDate(lastOrderDate);
	}

	/**
	 * Converts a string date to {@link Date} using the patter "yyyy-MM-dd".
	 * 
	 * @param date
	 *            The string representation of the date as "yyyy-MM-dd".
	 * @return the {@link Date} for the {@code date}
	 */
	private Date convertStringToDate(final String date) {
		try {
			// Only the first 10 characters are parsed, so a timestamp with a time part keeps just
			// its yyyy-MM-dd prefix, at midnight in the default time zone. Null gives null. A
			// string shorter than 10 characters throws StringIndexOutOfBoundsException.
			return date == null ? null : new SimpleDateFormat("yyyy-MM-dd").parse(date.subSequence(0, 10).toString());
		} catch (final ParseException e) {
			// A malformed date is logged and then rethrown unchecked, so a setter call fails
			// instead of leaving the old date.
			MCMLog.w(String.format("Failed to parse date %s", date));
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/* Parcelable Implementation */
	public static final Parcelable.Creator<APIFolder> CREATOR = new Parcelable.Creator<APIFolder>() {
		public APIFolder createFromParcel(final Parcel source) {
			return new APIFolder(source);
		}

		public APIFolder[] newArray(final int size) {
			return new APIFolder[size];
		}
	};

}
