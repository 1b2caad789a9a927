package com.telsavel.android.michelintraffic.domain;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import com.garvetor.android.guidancecore.dao.OptionItineraryDAO;
import com.garvetor.android.guidancecore.domain.TravelRequestOption;
import com.garvetor.android.mapmatching.utils.LocationUtils;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.michelintraffic.utils.URLUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * RetrieveDestination
 *
 */
public class RetrieveDestination
{
	/** KEY_DESTINATION_NAME */
    private static final String KEY_DESTINATION_NAME = "destinationName";
	
    /** OptionItineraryDAOTestable */
	private OptionItineraryDAOTestable optionItineraryDAOTestable = new OptionItineraryDAOTestable();
	
	/** URLDecoderTestable */
	private URLDecoderTestable urlDecoderTestable = new URLDecoderTestable();
	
	/**
	 * Method to create an APILocation from Scheme whith query
	 * 
	 * @param schemeSpecificPartWhithQuery
	 * @return
	 */
	private static APILocation createApiLocationFromSchemeWithQuery(String schemeSpecificPartWhithQuery)
	{
		// Keeps only the part before the first '?'. Example: "48.85,2.35?destinationName=X" gives
		// "48.85,2.35".
		String schemeAndCoordinates = schemeSpecificPartWhithQuery.split("\\?")[0];
		return createApiLocationFromScheme(schemeAndCoordinates);
	}
	
	
	/**
	 * Method to create an APILocation from Scheme
	 * 
	 * @param scheme
	 * @return
	 */
	public static APILocation createApiLocationFromScheme(String scheme)
	{
		// Expects "latitude,longitude" in that order, and anything after a second comma is
		// ignored. Fewer than two parts or non-numeric text throws.
		String[] coordonatePart = scheme.split(",");			
		double latitude = Double.parseDouble(coordonatePart[0]);
		double longitude = Double.parseDouble(coordonatePart[1]);
		Location simpleLocation = LocationUtils.getLocation(latitude, longitude);
		return new APILocation(simpleLocation);
	}
	
	
	/**
	 * Method to retrieve a destination from a URI
	 * 
	 * @param context
	 * @param uri
	 * @return APILocation
	 */
	public APILocation retrieveDestinationFromUri(Context context, Uri uri)
	{
		APILocation location = null;
		
		try
		{
			// The scheme-specific part still holds any query text, which
			// createApiLocationFromSchemeWithQuery strips.
			String schemeAndQuery = uri.getEncodedSchemeSpecificPart();
			String query = uri.getQuery();
			
			if (query != null)
			{
				Map<String, String> itineraryQuery = URLUtils.buildKeyValueMapFromString(query);
				
				// save options in SharePreferences
				saveItineraryOptionsInSharedPreferences(context, itineraryQuery);
				
				location = createApiLocationFromSchemeWithQuery(schemeAndQuery);
				
				// nom destination
				if (itineraryQuery != null)
				{
					populateLocationWithDestinationNameFromItineryQuery(location, itineraryQuery);
				}
			}
			else
			{
				location = createApiLocationFromScheme(schemeAndQuery);
			}
		}
		catch (Exception e)
		{
			location = null;
		}
		
		return location;
	}

	
	/**
	 * Method to save itinerary options in SharePreferences
	 * 
	 * @param context
	 * @param itineraryQuery
	 */
	private void saveItineraryOptionsInSharedPreferences(Context context, Map<String, String> itineraryQuery)
	{
		TravelRequestOption travelRequestOption = getOptionItineraryDAOTestable().createTravelRequestionFromString(itineraryQuery);
		getOptionItineraryDAOTestable().saveTravelRequestOption(context, travelRequestOption);
	}
	
	
	/**
	 * Method to add name destination in an APILocation from a itinarary query
	 * 
	 * @param data
	 * @param location
	 * @throws UnsupportedEncodingException
	 */
	void populateLocationWithDestinationNameFromItineryQuery(APILocation location, Map<String, String> data) throws UnsupportedEncodingException
	{
		// destinationName arrives URL-encoded and is decoded as UTF-8, with '+' becoming a space.
		// Example: "Gare%20du%20Nord" gives "Gare du Nord". The formatted address changes only
		// when the key is present.
		String encodedDestionationName = data.get(KEY_DESTINATION_NAME);
		String destionationNameFromOptionMap = encodedDestionationName != null ? getURLDecoderTestatble().decode(encodedDestionationName, "UTF-8") : null;
		if (destionationNameFromOptionMap != null)
		{
			location.setFormattedAddress(destionationNameFromOptionMap);
		}
	}
	
	
	/**
	 * Method to get OptionItineraryDAOTestable
	 * 
	 * @return OptionItineraryDAOTestable
	 */
	OptionItineraryDAOTestable getOptionItineraryDAOTestable()
	{
		return optionItineraryDAOTestable;
	}
	
	
	/**
	 * Method to get URLDecoderTestatble
	 * 
	 * @return URLDecoderTestatble
	 */
	URLDecoderTestable getURLDecoderTestatble()
	{
		return urlDecoderTestable;
	}
	
	
	/**
	 * An instance wrapper over a static call, so it can be replaced by overriding the
	 * package-private getter.
	 */
	static class OptionItineraryDAOTestable
	{
		public TravelRequestOption createTravelRequestionFromString(Map<String, String> optionsMap) 
		{
			return new TravelRequestOption(optionsMap);
		}
		
		public void saveTravelRequestOption(Context ctx, TravelRequestOption travelRequestOption)
		{
			OptionItineraryDAO.saveTravelRequestOption(ctx, travelRequestOption);
		}
	}
	
	
	/**
	 * URLDecoderTestable
	 *
	 */
	static class URLDecoderTestable
	{
		public String decode(String string, String charsetName) throws UnsupportedEncodingException
		{
			return URLDecoder.decode(string, charsetName);
		}
	}
}
