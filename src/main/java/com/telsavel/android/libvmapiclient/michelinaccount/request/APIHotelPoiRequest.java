/*
 * Builds the request that looks up one point of interest. The URL path ends with the POI kind and
 * the default locale's three-letter language. The arguments ask for both sources, a fixed field
 * list, and a filter that matches the id against one source's ids. The one-argument constructor
 * asks for a HOTEL by its UGC id.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class APIHotelPoiRequest extends APIRestRequest<APIPoi>{

	
	/**
	 * Both sources are always requested, whichever source the filter matches on.
	 */
	protected static final String SOURCE_VALUE = "UGC;RESGR";
	protected static final String FIELD_VALUE = 
			"address;name;avg_rating;nb_reviews;provider;michelin_stars;bib_gourmand;price_min_carte;price_max_carte;price_min_gm21;price_max_gm21;cooking_lib";
	/**
	 * The "UGC" token is swapped for filterSource in getURLArguments. For example, adnId true and
	 * poiId "123" give "RESGR.src_poi_id in [123]".
	 */
	protected static final String FILTER_VALUE_START = "UGC.src_poi_id in [";
	protected static final String FILTER_VALUE_END = "]";
	
	protected static final String SOURCE_KEY = "source";
	protected static final String FIELD_KEY = "field";
	protected static final String FILTER_KEY = "filter";
	private final String poiId;
	/** Kind of POI in the path (HOTEL, RESTAURANT). */
	private final String poiType;
	/** The source whose ids the filter matches: the restaurant guide's (RESGR) or the users' (UGC). */
	private final String filterSource;
	
	
	protected static final String URL_SPECIFIC_PART = "findPOIByCriteria.json/HOTEL/";
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/2/";

    public APIHotelPoiRequest(String poiId) {

        this(poiId, "HOTEL", false);
    }

    /**
     * @param adnId true when poiId is the restaurant guide's id, false for the users' POI base's.
     */
    public APIHotelPoiRequest(String poiId, String poiType, boolean adnId) {
        this.poiId = poiId;
        this.poiType = poiType;
        this.filterSource = adnId ? "RESGR" : "UGC";
    }

    @Override
	public String getURLSpecificPart() {
	    // The locale is read on every call, not at construction. For example, poiType "RESTAURANT"
	    // under a French default locale gives "apir/2/findPOIByCriteria.json/RESTAURANT/fra".
	    return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART.replace("HOTEL", poiType) + Locale.getDefault().getISO3Language();
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		
		// The base arguments are copied into a new map, so the puts below land in this request's
		// own map.
		Map<String, List<String>> args = new HashMap<String, List<String>>(super.getURLArguments());
		
		List<String> sources = new ArrayList<String>();
		sources.add(SOURCE_VALUE);			
		args.put(SOURCE_KEY, sources);	
		
		List<String> fields = new ArrayList<String>();
		fields.add(FIELD_VALUE);			
		args.put(FIELD_KEY, fields);

		String poiIdValue = this.poiId;
		List<String> filters = new ArrayList<String>();
		// poiId is inserted as given, with no quoting or escaping inside the brackets.
		filters.add(FILTER_VALUE_START.replace("UGC", filterSource)+poiIdValue+FILTER_VALUE_END);			
		args.put(FILTER_KEY, filters);
	
		return args;
	}
}
