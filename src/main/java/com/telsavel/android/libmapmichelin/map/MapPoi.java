package com.telsavel.android.libmapmichelin.map;

import com.telsavel.android.libmapmichelin.GeoPoint;

/**
 * <p>
 * <ul>
 * <li>Basic data for a point of interest.</li>
 * </ul>
 */
public class MapPoi implements MapAnnotation {
	// POI types codes
	/**
	 * INCIDENTS POI.
	 */
	public static String TYPE_INCIDENTS = "41110c0";
	/**
	 * GAS STATION POI.
	 */
	public static String TYPE_GAS = "41105c0";
	/**
	 * PARKING POI.
	 */
	public static String TYPE_PARKING = "41111c0";
	/**
	 * WEATHER POI.
	 */
	public static String TYPE_WEATHER = "41117c0";

	/** POI coordinates in WGS84 */
	private GeoPoint coordinates;

	/** POI type code. */
	private String type;

	/** Subtitle */
	private String subtitle;

	/** Title */
	private String title;

	/** Name of the Resource icon to display for this POI. */
	private String imageName;

	/** Full POI description */
	private String descriptionText;

	/**
	 * Computed once in the constructor from type and coordinates; setType and setCoordinates do
	 * not refresh it.
	 */
	final int hashCode;

	/**
	 * Instantiates a new map poi.
	 * 
	 * @param pType
	 *            the POI type
	 * @param coor
	 *            the POI coordinates
	 */
	public MapPoi(String pType, GeoPoint coor) {
		// coor and pType must be non-null, because calculateHashCode dereferences both and would
		// throw NullPointerException.
		this.coordinates = coor;
		this.type = pType;

		hashCode = calculateHashCode();
	}

	/* (non-Javadoc)
	 * @see com.telsavel.android.libmapmichelin.map.MapAnnotation#getCoordinates()
	 */
	@Override
	public GeoPoint getCoordinates() {
		return coordinates;
	}

	/* (non-Javadoc)
	 * @see com.telsavel.android.libmapmichelin.map.MapAnnotation#getTitle()
	 */
	@Override
	public String getTitle() {
		return title;
	}

	/* (non-Javadoc)
	 * @see com.telsavel.android.libmapmichelin.map.MapAnnotation#getSubtitle()
	 */
	@Override
	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String s) {
		this.subtitle = s;
	}

	public void setTitle(String s) {
		this.title = s;
	}

	/**
	 * @return the descriptionText
	 */
	@Override
	public String getDescriptionText() {
		return descriptionText;
	}

	/**
	 * @param descriptionText
	 *            the descriptionText to set
	 */
	public void setDescriptionText(String descriptionText) {
		this.descriptionText = descriptionText;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Gets the image name.
	 * 
	 * @return the image name
	 */
	public String getImageName() {
		return imageName;
	}

	/**
	 * @param coordinates
	 *            the coordinates to set
	 */
	public void setCoordinates(GeoPoint coordinates) {
		this.coordinates = coordinates;
	}

	/**
	 * Sets the image name.
	 * 
	 * @param imageName
	 *            the new image name
	 */
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	/**
	 * Equality depends only on type and coordinates; title, subtitle, image name and description
	 * are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MapPoi))
			return false;

		MapPoi aimedPoi = (MapPoi) obj;

		// Same type
		if (aimedPoi.getType().equals(this.getType())) {
			// Two POIs can be at the same position but be of a different
			// nature, so both the type and the coordinates are compared.
			if (aimedPoi.getCoordinates() != null || this.getCoordinates() == null) {
				if (aimedPoi.getCoordinates().equals(this.getCoordinates())) {
					return true;
				}
			}
		}

		return false;
	}

	private int calculateHashCode() {
		// Each double's bits are folded to an int by XORing the high and low halves, then mixed
		// with 23/37 multiply-add. doubleToLongBits makes 0.0 and -0.0 hash differently.
		long lc_latitude = Double.doubleToLongBits(this.getCoordinates()
				.getLatitude());
		int result = 23;
		result = 37 * result
				+ (int) (lc_latitude ^ (lc_latitude >>> 32));

		long lc_longitude = Double.doubleToLongBits(this.getCoordinates()
				.getLongitude());
		result = 37 * result
				+ (int) (lc_longitude ^ (lc_longitude >>> 32));
		result = 37 * result + this.getType().hashCode();

		return result;
	}

	@Override
	public int hashCode() {
		return hashCode;
	}

}
