/*
 * Extends an API itinerary with guidance data (current instruction, destination, departure, and
 * request and response strings) and keeps one process-wide current itinerary in a static field.
 * getActualGuidanceItinerary reloads that field from a parcel file in the app files directory when
 * it is null. setActualGuidanceItinerary sets the field and rewrites the file on a background
 * thread, and deleteActualGuidanceItinerary clears both. The parcel holds the superclass fields
 * followed by instruction, destination and departure. getSegments turns the itinerary points into
 * map-matching segments so the object can act as a Graph.
 */
package com.garvetor.android.guidancecore.domain;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.guidancecore.domain.manoeuvre.APIGuidanceInstruction;
import com.garvetor.android.mapmatching.calculator.ProjectionCalculator;
import com.garvetor.android.mapmatching.domain.Graph;
import com.garvetor.android.mapmatching.domain.Segment;
import com.garvetor.android.mapmatching.utils.FilesUtils;
import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.business.APILocation;

import java.io.File;
import java.util.List;

/**
 * POJO representing actual itinerary guidanced
 */
public class GuidanceItinerary extends APIItinerary implements Parcelable, Graph {

	/**
	 * Name of the file in ctx.getFilesDir() that the three static methods read, write and delete.
	 */
	private static final String FILENAME = "msr_itinerary";

	private APIGuidanceInstruction instruction;
	private APILocation destination;
	private Location departure;
	private String itiURL;
	private String itiResponse;
	private String guidanceURL;
	private String guidanceResponse;
	/**
	 * Cached current itinerary shared by the static accessors; null means nothing is loaded yet or
	 * it was cleared.
	 */
	public static GuidanceItinerary actualGuidanceItinerary = null;

	/**
	 * {@link Creator} to retrieve GuidanceItinerary instance from {@link Parcel}.
	 */
	public static final Parcelable.Creator<GuidanceItinerary> CREATOR = new Parcelable.Creator<GuidanceItinerary>() {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public GuidanceItinerary createFromParcel(Parcel in) {
			return new GuidanceItinerary(in);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public GuidanceItinerary[] newArray(int size) {
			return new GuidanceItinerary[size];
		}
	};

	public GuidanceItinerary(APIItinerary api) {
		super(api);
	}

	public GuidanceItinerary() {
		super();
	}

	/**
	 * Delegates to readFromParcel, which reads the superclass fields before this class's own.
	 */
	private GuidanceItinerary(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * @param ctx
	 * @return the actualGuidanceItinerary
	 */
	public static GuidanceItinerary getActualGuidanceItinerary(Context ctx) {
		// The file is read only when the cache is empty and a context is given; with a null
		// context the cached value, possibly null, is returned as is.
		if (GuidanceItinerary.actualGuidanceItinerary == null && ctx != null) {
			try {
				Parcel parcel = FilesUtils.getParcelFromFile(new File(ctx.getFilesDir(), FILENAME));
				actualGuidanceItinerary = GuidanceItinerary.CREATOR.createFromParcel(parcel);
			} catch (Exception e) {
				GuidanceItinerary.actualGuidanceItinerary = null;
			}
		}
		return GuidanceItinerary.actualGuidanceItinerary;
	}

	/**
	 * @param ctx
	 * @param actualGuidanceItinerary
	 *            the actualGuidanceItinerary to set
	 */
	public synchronized static void setActualGuidanceItinerary(final Context ctx, final GuidanceItinerary actualGuidanceItinerary) {
		// The field is updated on the caller's thread, so readers see the new value at once; the
		// file is written later on a separate thread.
		GuidanceItinerary.actualGuidanceItinerary = actualGuidanceItinerary;
		// Persist the itinerary in the background
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				if (ctx != null) {
					File oldFile = new File(ctx.getFilesDir(), FILENAME);
					try {
						// The old file is deleted before the dump; any exception is swallowed, so
						// a failed write leaves only the in-memory copy.
						oldFile.delete();
						FilesUtils.dumpParcelToFile(actualGuidanceItinerary, oldFile);
					} catch (Exception e) {
					}
				}
			}
		});
		t.start();

	}

	/**
	 * @param ctx
	 */
	public synchronized static void deleteActualGuidanceItinerary(Context ctx) {
		// Clears the cache and removes the file on the caller's thread.
		GuidanceItinerary.actualGuidanceItinerary = null;
		File oldFile = new File(ctx.getFilesDir(), FILENAME);
		if (oldFile != null && oldFile.exists()) {
			oldFile.delete();
		}
	}

	/**
	 * @return the instruction
	 */
	public APIGuidanceInstruction getInstruction() {
		return instruction;
	}

	/**
	 * @param instruction
	 *            the instruction to set
	 */
	public void setInstruction(final APIGuidanceInstruction instruction) {
		this.instruction = instruction;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void readFromParcel(Parcel in) {
		// The read order must match writeToParcel exactly: superclass fields, then instruction,
		// destination, departure. The URL and response strings are not part of the parcel, so an
		// itinerary reloaded from file has them null.
		super.readFromParcel(in);
		this.instruction = in.readParcelable(APIGuidanceInstruction.class.getClassLoader());
		this.destination = in.readParcelable(APILocation.class.getClassLoader());
		this.departure = in.readParcelable(Location.class.getClassLoader());
	}

	/**
	 * @return the destination
	 */
	public APILocation getDestination() {
		return destination;
	}

	/**
	 * @param destination
	 *            the destination to set
	 */
	public void setDestination(APILocation destination) {
		this.destination = destination;
	}

	/**
	 * @return the departure
	 */
	public Location getDeparture() {
		return departure;
	}

	/**
	 * @param startLocation
	 *            the startLocation to set
	 */
	public void setDeparture(Location startLocation) {
		this.departure = startLocation;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass writes first, so the three extra fields follow its data in the order
		// readFromParcel expects.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(instruction, flags);
		dest.writeParcelable(destination, flags);
		dest.writeParcelable(departure, flags);

	}

	public String getGuidanceResponse() {
		return guidanceResponse;
	}

	public void setGuidanceResponse(String guidanceResponse) {
		this.guidanceResponse = guidanceResponse;
	}

	public String getGuidanceURL() {
		return guidanceURL;
	}

	public void setGuidanceURL(String guidanceURL) {
		this.guidanceURL = guidanceURL;
	}

	public String getItiResponse() {
		return itiResponse;
	}

	public void setItiResponse(String itiResponse) {
		this.itiResponse = itiResponse;
	}

	public String getItiURL() {
		return itiURL;
	}

	public void setItiURL(String itiURL) {
		this.itiURL = itiURL;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Segment> getSegments() {
		// Recomputed from the itinerary points on every call; nothing is cached.
		return ProjectionCalculator.calculateSegmentFromPoint(getItineraryPoints());
	}
}
