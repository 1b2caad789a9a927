package com.telsavel.libguidancecore.android.domain;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.libguidancecore.android.dao.OptionItineraryDAO.TypeItinerary;

import java.util.Map;

/**
 * This class is used to gather required information to compute a GuidanceItinerary
 */
public class TravelRequestOption implements Parcelable
{
	public static final String KEY_TravelRequestOption = "TravelRequestOption";

	public static final Parcelable.Creator<TravelRequestOption> CREATOR = new Parcelable.Creator<TravelRequestOption>()
	{
		public TravelRequestOption[] newArray(final int size)
		{
			return new TravelRequestOption[size];
		}

		public TravelRequestOption createFromParcel(final Parcel source)
		{
			return new TravelRequestOption(source);
		}
	};

	private Location startLocation;

	private APILocation endLocation;

	/**
	 * set itinerary type
	 */
	private TypeItinerary typeItinerary;

	/**
	 * manage motorway option
	 */
	private boolean favoursMotorways;

	/**
	 * manage toll option
	 */
	private boolean avoidTolls;

	/**
	 * manage congestion charge zone option
	 */
	private boolean avoidCongestionChargeZones;

	/**
	 * manage off road connexion option
	 */
	private boolean avoidOffroadConnections;

	/**
	 * manage border crossings option
	 */
	private boolean allowBorderCrossings;

	/**
	 * it sets itinerary type to default value.
	 */
	public TravelRequestOption()
	{
		// All flags stay false here, so border crossings are not allowed, unlike the null-map
		// constructor below.
		this.typeItinerary = TypeItinerary.CONSEILLE_MICHELIN;
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them; both methods must change
	 * together.
	 */
	private TravelRequestOption(final Parcel in)
	{
		startLocation = (Location) in.readParcelable(Location.class.getClassLoader());
		endLocation = (APILocation) in.readParcelable(APILocation.class.getClassLoader());
		// The int is the code written by getVmItineraryOptionCode, mapped back through
		// getFromCode.
		typeItinerary = TypeItinerary.getFromCode(in.readInt());
		// Booleans travel as ints: 1 reads as true, any other value as false.
		favoursMotorways = in.readInt() == 1;
		avoidTolls = in.readInt() == 1;
		avoidCongestionChargeZones = in.readInt() == 1;
		avoidOffroadConnections = in.readInt() == 1;
		allowBorderCrossings = in.readInt() == 1;
	}

	/**
	 * Create itinerary with option defined in parameter. It can be null, it sets itinerary type to default value and
	 * allows border crossings.
	 * 
	 * @param param a Map containing preferences from Settings. cf : Preferences
	 */
	public TravelRequestOption(final Map<String, String> param)
	{
		// With no map, only the type and border crossings are set; the other flags stay false.
		if (param == null)
		{
			setTypeItinerary(TypeItinerary.CONSEILLE_MICHELIN);
			setAllowBorderCrossings(true);
		}
		else
		{
			TypeItinerary typeItinerary = TypeItinerary.CONSEILLE_MICHELIN;
			try
			{
				// A missing key gives parseInt(null), which also throws NumberFormatException, so
				// a missing or non-numeric entry keeps the default type.
				final int typeIti = Integer.parseInt(param.get("intItineraryType"));
				typeItinerary = TypeItinerary.getFromCode(typeIti);
			}
			catch (final NumberFormatException e)
			{
				Log.i(TravelRequestOption.class.getSimpleName(), e.getMessage());
			}
			this.typeItinerary = typeItinerary;

			// autoroute
			this.favoursMotorways = Boolean.parseBoolean(param.get("isFavoriseAutoroute"));
			// off road
			this.avoidOffroadConnections = Boolean.parseBoolean(param.get("isAvoidLNR"));
			// péage
			this.avoidTolls = Boolean.parseBoolean(param.get("isAvoidPeage"));
			// vignette
			this.avoidCongestionChargeZones = Boolean.parseBoolean(param.get("isAvoidVignette"));
			// frontières
			this.allowBorderCrossings = !Boolean.parseBoolean(param.get("isAvoidFrontiers"));
		}
	}

	public Location getStartLocation()
	{
		return startLocation;
	}

	/**
	 * cf : TypeItinerary
	 * 
	 * @see TypeItinerary
	 * @return typeItinerary
	 */
	public TypeItinerary getTypeItinerary()
	{
		return typeItinerary;
	}

	/**
	 * cf : TypeItinerary
	 * 
	 * @see TypeItinerary
	 * @param typeItinerary
	 */
	public void setTypeItinerary(final TypeItinerary typeItinerary)
	{
		this.typeItinerary = typeItinerary;
	}

	/**
	 * Getter of the favoursMotorways value
	 * 
	 * @return the favoursMotorways
	 */

	public boolean isFavoursMotorways()
	{
		return favoursMotorways;
	}

	/**
	 * Setter of the favoursMotorways value
	 * 
	 * @param favoursMotorways the favoursMotorways to set
	 */

	public void setFavoursMotorways(final boolean favoursMotorways)
	{
		this.favoursMotorways = favoursMotorways;
	}

	/**
	 * Getter of the avoidTolls value
	 * 
	 * @return the avoidTolls
	 */

	public boolean isAvoidTolls()
	{
		return avoidTolls;
	}

	/**
	 * Setter of the avoidTolls value
	 * 
	 * @param avoidTolls the avoidTolls to set
	 */

	public void setAvoidTolls(final boolean avoidTolls)
	{
		this.avoidTolls = avoidTolls;
	}

	/**
	 * Getter of the avoidCongestionChargeZones value
	 * 
	 * @return the avoidCongestionChargeZones
	 */

	public boolean isAvoidCongestionChargeZones()
	{
		return avoidCongestionChargeZones;
	}

	/**
	 * Setter of the avoidCongestionChargeZones value
	 * 
	 * @param avoidCongestionChargeZones the avoidCongestionChargeZones to set
	 */

	public void setAvoidCongestionChargeZones(final boolean avoidCongestionChargeZones)
	{
		this.avoidCongestionChargeZones = avoidCongestionChargeZones;
	}

	/**
	 * Getter of the avoidOffroadConnections value
	 * 
	 * @return the avoidOffroadConnections
	 */

	public boolean isAvoidOffroadConnections()
	{
		return avoidOffroadConnections;
	}

	/**
	 * Setter of the avoidOffroadConnections value
	 * 
	 * @param avoidOffroadConnections the avoidOffroadConnections to set
	 */

	public void setAvoidOffroadConnections(final boolean avoidOffroadConnections)
	{
		this.avoidOffroadConnections = avoidOffroadConnections;
	}

	/**
	 * Getter of the allowBorderCrossings value
	 * 
	 * @return the allowBorderCrossings
	 */

	public boolean isAllowBorderCrossings()
	{
		return allowBorderCrossings;
	}

	/**
	 * Setter of the allowBorderCrossings value
	 * 
	 * @param allowBorderCrossings the allowBorderCrossings to set
	 */

	public void setAllowBorderCrossings(final boolean allowBorderCrossings)
	{
		this.allowBorderCrossings = allowBorderCrossings;
	}

	public void setStartLocation(final Location location)
	{
		this.startLocation = location;
	}

	public APILocation getEndLocation()
	{
		return endLocation;
	}

	public void setEndLocation(final APILocation endLocation)
	{
		this.endLocation = endLocation;
	}

	public float getCourse()
	{
		// Bearing of the start location, or 0 when none is set, which reads the same as a bearing
		// of 0.
		return startLocation == null ? 0f : startLocation.getBearing();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		// Written order must match the Parcel constructor. A null location is written as null and
		// read back as null.
		dest.writeParcelable(startLocation, flags);
		dest.writeParcelable(endLocation, flags);
		// typeItinerary must be non-null here; after setTypeItinerary(null) this line throws
		// NullPointerException.
		dest.writeInt(typeItinerary.getVmItineraryOptionCode());
		dest.writeInt(favoursMotorways ? 1 : 0);
		dest.writeInt(avoidTolls ? 1 : 0);
		dest.writeInt(avoidCongestionChargeZones ? 1 : 0);
		dest.writeInt(avoidOffroadConnections ? 1 : 0);
		dest.writeInt(allowBorderCrossings ? 1 : 0);
	}

	/**
	 * Uses the same fields as equals: the type and the five flags. Start and end locations are
	 * left out, so requests to different places hash and compare equal. 1231 and 1237 are the
	 * values Boolean.hashCode uses.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (allowBorderCrossings ? 1231 : 1237);
		result = prime * result + (avoidCongestionChargeZones ? 1231 : 1237);
		result = prime * result + (avoidOffroadConnections ? 1231 : 1237);
		result = prime * result + (avoidTolls ? 1231 : 1237);
		result = prime * result + (favoursMotorways ? 1231 : 1237);
		result = prime * result + (typeItinerary == null ? 0 : typeItinerary.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj)
	{
		boolean toReturn = this == obj;
		if (!toReturn && obj != null)
		{
			// Exact class match, so a subclass instance never equals a TravelRequestOption.
			if (TravelRequestOption.class != obj.getClass())
			{
				toReturn = false;
			}
			else
			{
				final TravelRequestOption other = (TravelRequestOption) obj;
				if (allowBorderCrossings != other.allowBorderCrossings)
				{
					toReturn = false;
				}
				else if (avoidCongestionChargeZones != other.avoidCongestionChargeZones)
				{
					toReturn = false;
				}
				else if (avoidOffroadConnections != other.avoidOffroadConnections)
				{
					toReturn = false;
				}
				else if (avoidTolls != other.avoidTolls)
				{
					toReturn = false;
				}
				else if (favoursMotorways != other.favoursMotorways)
				{
					toReturn = false;
				}
				else if (typeItinerary != other.typeItinerary)
				{
					toReturn = false;
				}
				else
				{
					toReturn = true;
				}
			}
		}
		return toReturn;
	}

}
