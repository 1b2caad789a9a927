/*
 * Builds a single POI from a response whose "Oj" array holds POI objects, reading only the first
 * element. Its "poi_id", "type" and "datasheets" are mandatory. Every datasheet is then read in
 * order into the same object, so for each field the last non-null value wins. The reservation id
 * depends on the app package name reported by SessionHelper. Minimum and maximum prices merge two
 * price sources. A null input, a missing "Oj" key or an empty array all return null.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Parser to poi Ressource
 */
public class APIRestPoiParser extends APIRestResponseParser<APIPoi> {

	// **
	// Keys
	// **
	private final static String OJ_KEY = "Oj";
	private final static String FIELD_POIID = "poi_id";
	private final static String FIELD_TYPE = "type";
	private final static String FIELD_DATASHEETS = "datasheets";
	private final static String FIELD_NAME = "name";
	private final static String FIELD_ADDRESS = "address";
	private final static String FIELD_CITY = "city";
	private final static String FIELD_COUNTRY = "sK";
	private final static String FIELD_POSTCODE = "postcode";
	private final static String FIELD_NB_REVIEWS = "nb_reviews";
	private final static String FIELD_AVG_RATING = "avg_rating";
	private final static String FIELD_STARS = "michelin_stars";
	private final static String FIELD_BIBGOURMAND = "bib_gourmand";
	private final static String FIELD_PRICE_MIN_GM21 = "price_min_gm21";
	private final static String FIELD_PRICE_MAX_GM21 = "price_max_gm21";
	private final static String FIELD_PRICE_MIN_CARTE = "price_min_carte";
	private final static String FIELD_PRICE_MAX_CARTE = "price_max_carte";
	private final static String FIELD_DTS_ID = "dts_id";
	private final static String FIELD_PROVIDER = "provider";
	private final static String PROVIDER_RESGR = "RESGR";
	private final static String PROVIDER_UGC = "UGC";
	private final static String FIELD_COOKING_LIB = "cooking_lib";
	/**
	 * Package name compared against SessionHelper's reported app package to choose how the
	 * reservation id is read.
	 */
	private final static String ONLINEPACKAGE_NAME = "com.telsavel.android.gm21" ;
	
	
	private final static String TAG = APIRestPoiParser.class.getName();
	// **
	// Methods
	// **

	@Override
	protected APIPoi handleResponseJSONObject(Object inJsonObject) throws Exception {
		APIPoi result = null;
		if (inJsonObject != null) {
			if (!(inJsonObject instanceof JSONObject)) {
				throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName() + inJsonObject.toString());
			}
			JSONObject dictRoot = (JSONObject) inJsonObject;

			if (dictRoot.has(OJ_KEY)) {
				// Get the array "poi" from Json
				JSONArray jPois = dictRoot.getJSONArray(OJ_KEY);

				// Only the first poi is read
				int numberOfPois = jPois.length();
				// Elements after index 0 are never looked at.
				if (numberOfPois > 0) {
					// Create item poi
					result = new APIPoi();
											
					JSONObject obj;
					obj = jPois.getJSONObject(0);
					// getString and getJSONArray throw when these keys are missing, unlike the
					// datasheet fields below.
					result.setPoi_id(obj.getString(FIELD_POIID));
					result.setType(obj.getString(FIELD_TYPE));
					// Get the array "datasheets"
					final JSONArray jpoi_datasheets = obj.getJSONArray(FIELD_DATASHEETS);
					int p =0;
									
					for (p=0; p<jpoi_datasheets.length();p++){
						JSONObject obj2 = jpoi_datasheets.getJSONObject(p);
						
						// Datasheet fields use isNull, so a missing key or a JSON null leaves the
						// value from an earlier datasheet in place.
						if(!(obj2.isNull(FIELD_NAME)))
							result.setName(obj2.getString(FIELD_NAME));
						
						if(!(obj2.isNull(FIELD_ADDRESS)))
							result.setAddress(obj2.getString(FIELD_ADDRESS));
						
						if(!(obj2.isNull(FIELD_CITY)))
							result.setCity(obj2.getString(FIELD_CITY));
						
						if(!(obj2.isNull(FIELD_COUNTRY)))
							result.setCountry(obj2.getString(FIELD_COUNTRY));
						
						if(!(obj2.isNull(FIELD_POSTCODE)))
							result.setPostcode(obj2.getString(FIELD_POSTCODE));
						
						
						if(!(obj2.isNull(FIELD_NB_REVIEWS)))
							result.setNb_reviews(obj2.getInt(FIELD_NB_REVIEWS));
						
						if(!(obj2.isNull(FIELD_AVG_RATING)))
							result.setAvg_rating((float) obj2.getDouble(FIELD_AVG_RATING));
						
						if(!(obj2.isNull(FIELD_STARS)))
							result.setStars(obj2.getInt(FIELD_STARS));
						
						if(!(obj2.isNull(FIELD_BIBGOURMAND)))
							result.setBib(obj2.getInt(FIELD_BIBGOURMAND));
						
						if(!(obj2.isNull(FIELD_COOKING_LIB)))
							result.setCooking_lib(obj2.getString(FIELD_COOKING_LIB));
						
						// For the app matching ONLINEPACKAGE_NAME only UGC entries count, and the
						// first four characters of dts_id are dropped, so "abcd123" gives "123".
						// For any other app only RESGR entries count and dts_id is kept whole.
						if ((SessionHelper.getInstance().getAppPackageName()!=null) && (SessionHelper.getInstance().getAppPackageName().equals(ONLINEPACKAGE_NAME))){ 
							if((!(obj2.isNull(FIELD_DTS_ID))) && (!(obj2.isNull(FIELD_PROVIDER))) && obj2.getString(FIELD_PROVIDER).equals(PROVIDER_UGC))
								result.setResgr_id(obj2.getString(FIELD_DTS_ID).substring(4));
						}else {
							if((!(obj2.isNull(FIELD_DTS_ID))) && (!(obj2.isNull(FIELD_PROVIDER))) && obj2.getString(FIELD_PROVIDER).equals(PROVIDER_RESGR))
								result.setResgr_id(obj2.getString(FIELD_DTS_ID));
						}
						
						
						// The carte price is set first, then the gm21 price replaces it when the
						// current minimum is 0 (treated as unset) or higher. For example, carte 30
						// and gm21 25 give 25.
						if (obj2.has(FIELD_PRICE_MIN_CARTE))
							result.setMin_price((float) obj2.getDouble(FIELD_PRICE_MIN_CARTE));
						if (obj2.has(FIELD_PRICE_MIN_GM21) && (result.getMin_price()==0 || result.getMin_price()>(float) obj2.getDouble(FIELD_PRICE_MIN_GM21))){
							result.setMin_price((float) obj2.getDouble(FIELD_PRICE_MIN_GM21));
						
						}
						
						// For the maximum, gm21 replaces the carte value when the current maximum
						// is 0 or lower. For example, carte 80 and gm21 90 give 90. A later
						// datasheet's carte value overwrites whatever was merged earlier.
						if (obj2.has(FIELD_PRICE_MAX_CARTE))
							result.setMax_price((float) obj2.getDouble(FIELD_PRICE_MAX_CARTE));
						if (obj2.has(FIELD_PRICE_MAX_GM21) && (result.getMax_price()==0 || result.getMax_price()<(float) obj2.getDouble(FIELD_PRICE_MAX_GM21))){
							result.setMax_price((float) obj2.getDouble(FIELD_PRICE_MAX_GM21));
						
						}						
					}	
				}
			}
		}
		return result;
	}
}
