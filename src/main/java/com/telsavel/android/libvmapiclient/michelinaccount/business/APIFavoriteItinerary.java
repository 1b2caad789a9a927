/*
 * Holds a saved route as a favorite: a departure, an arrival, an ordered list of intermediate
 * stages and an options string, tagged "ITI" with the key "favIti". The parcel constructor builds
 * a default instance, then fills it with readFromParcel in the order writeToParcel writes.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class APIFavoriteItinerary extends APIFavoriteItem {

	/**
	 * Starts empty rather than null. setStages can still put null here, which writeToParcel turns
	 * back into an empty list.
	 */
	private List<APIFavoriteLocation> stages = new ArrayList<APIFavoriteLocation>();
	private APIFavoriteLocation departure;
	private APIFavoriteLocation arrival;
	private String options;
	
	public APIFavoriteItinerary(){
		super();
	}
	
	public APIFavoriteItinerary(final Parcel in){
		this();
		this.readFromParcel(in);
	}

	/** {@inheritDoc} */
	@Override
	public String getFavoriteType() {
		return "ITI";
	}

	/** {@inheritDoc} */
	@Override
	public String getMMAFavoriteKey() {
		return "favIti";
	}

	public APIFavoriteLocation getDeparture() {
		return departure;
	}

	public void setDeparture(final APIFavoriteLocation departure) {
		this.departure = departure;
	}

	public APIFavoriteLocation getArrival() {
		return arrival;
	}

	public void setArrival(final APIFavoriteLocation arrival) {
		this.arrival = arrival;
	}

	public List<APIFavoriteLocation> getStages() {
		// Returns the live list, so changes made by the caller alter this itinerary's stages.
		return stages;
	}

	public void setStages(final List<APIFavoriteLocation> stages) {
		this.stages = stages;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(final String itiOptions) {
		this.options = itiOptions;
	}
	
	/* Parcelable Implementation */
	public static final Parcelable.Creator<APIFavoriteItinerary> CREATOR = new Parcelable.Creator<APIFavoriteItinerary>() {
		public APIFavoriteItinerary createFromParcel(Parcel source) {
			return new APIFavoriteItinerary(source);
		}

		public APIFavoriteItinerary[] newArray(int size) {
			return new APIFavoriteItinerary[size];
		}
	};

	/** {@inheritDoc} */
	@Override
	public int describeContents() {
		return 0;
	}

	/** {@inheritDoc} */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeParcelable(departure, flags);
		dest.writeParcelable(arrival, flags);
		if(stages == null){
			// The field itself is replaced, so writeList always gets a list and a reader gets zero
			// stages.
			stages = new ArrayList<APIFavoriteLocation>();
		}
		dest.writeList(stages);
		
		dest.writeString(options);
		// Only the base item id and name are parcelled here; unlike the point-of-interest layout,
		// no JSON string is written.
		dest.writeString(getItemId());
		dest.writeString(getName());
	}

	/** {@inheritDoc} */
	@Override
	public void readFromParcel(final Parcel in) {
		// readList appends to the list it is given, so a fresh list keeps read entries from being
		// added onto existing stages.
		stages = new ArrayList<APIFavoriteLocation>();
		// Reads must follow the write order exactly: departure, arrival, stages, options, item id,
		// name.
		departure = in.readParcelable(APIFavoriteLocation.class.getClassLoader());
		arrival = in.readParcelable(APIFavoriteLocation.class.getClassLoader());

		in.readList(stages, APIFavoriteLocation.class.getClassLoader());
		options = in.readString();
		setItemId(in.readString());
		setName(in.readString());
	}
}
