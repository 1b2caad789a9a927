/*
 * Flattens a media listing into resource objects of a caller-chosen class. The root must hold a
 * "qu" array of categories. Each category has a "res_cat" label and a "ressources" array, and each
 * resource has a name, an id and a "medias" array. Every resource becomes one object whose type is
 * its category label, with one media entry added for each media that has at least one usable URL.
 * A null input returns null, and a missing mandatory key throws a JSONException.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIMediaRessource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIRestMediasListParser<T extends APIMediaRessource> extends APIRestResponseParser<List<T>> {
    
	
    // **
    // Constructor
    // **
	private String res_Cat = "";
	/**
	 * Class instantiated once per resource; it needs an accessible no-argument constructor.
	 */
	Class<T> mediaInstanceClass;
    public APIRestMediasListParser(final Class<T> mediaInstance) {
    	
    	mediaInstanceClass = mediaInstance;
    }

    // **
    // Keys
    // **
    private static final String MEDIAS = "medias";
    private static final String MEDIA_URL = "url";
    private static final String MEDIA_URL_S = "url_s";
    private static final String MEDIA_URL_M = "url_m";
    private static final String MEDIA_URL_L = "url_l";
    private static final String MEDIA_URL_XL = "url_xl";
    private static final String MEDIA_STATE = "moderation_state";
    private static final String MEDIA_DATE = "moderation_date";
    private static final String NAME = "name";
    private static final String RES_TYPE = "res_type";
    private static final String RES_ID = "res_id";
    
    
    

    // **
    // Methods
    // **

    @Override
    protected List<T> handleResponseJSONObject(Object inJsonObject) throws Exception {
        List<T> items = null;
        if (inJsonObject != null) {
            if (!(inJsonObject instanceof JSONObject)) {
                throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName() + inJsonObject.toString());
            }
            // Get the array "qu" from Json
            JSONObject jsonMedias = (JSONObject) inJsonObject;
                   
            // "qu" is mandatory: getJSONArray throws when it is absent.
            JSONArray jsonQu =  jsonMedias.getJSONArray("qu");
            
            items = new ArrayList<T>();
            
            // For each resource category
            int numberOfItems = jsonQu.length();

            for (int i = 0; i < numberOfItems; i++) {
                // Retrieve the category json Object
                JSONObject res_cat = jsonQu.getJSONObject(i);
                // Read once per category and copied into every resource of that category as its
                // type.
                res_Cat = res_cat.getString("res_cat");
                JSONArray ressources = res_cat.getJSONArray("ressources");
               
                // The inner loops need "ressources" and "medias" to be arrays, and "name" and
                // "res_id" to be present on each resource, or they throw.
                for(int j=0; j <ressources.length();j++){
                	JSONObject ressource_objet = ressources.getJSONObject(j);
	                // Create the media resource
	                T myObject = mediaInstanceClass.newInstance();
	                myObject.setName(ressource_objet.getString("name"));
	                myObject.setRes_id(ressource_objet.getString("res_id"));
	                myObject.setRes_type(res_Cat);
	                JSONArray medias = ressource_objet.getJSONArray("medias");
	                for(int k =0; k<medias.length();k++){
	                	final JSONObject ressource_media = medias.getJSONObject(k);
	                	String url = null;
	                    String thumb = null;

	                    // The main URL takes the largest size available, in the order url_xl,
	                    // url_l, url.
	                    if (ressource_media.has(MEDIA_URL_XL)) {
	                        url = ressource_media.getString(MEDIA_URL_XL);
	                    } else if (ressource_media.has(MEDIA_URL_L)) {
	                        url = ressource_media.getString(MEDIA_URL_L);
	                    } else if (ressource_media.has(MEDIA_URL)) {
	                        url = ressource_media.getString(MEDIA_URL);
	                    }

	                    // The thumbnail prefers url_m over url_s.
	                    if (ressource_media.has(MEDIA_URL_M)) {
	                        thumb = ressource_media.getString(MEDIA_URL_M);
	                    } else if (ressource_media.has(MEDIA_URL_S)) {
	                        thumb = ressource_media.getString(MEDIA_URL_S);
	                    }

	                    // Each URL falls back to the other. A media with only url_s "s.jpg" gets
	                    // url and thumb both set to "s.jpg".
	                    if (thumb == null) {
	                        // Re assign with last attribute not null
	                        thumb = url;
	                    }

	                    if (url == null) {
	                        // Re assign with last attribute not null
	                        url = thumb;
	                    }
	                    // A media with none of the five URL keys is skipped, but k still advances,
	                    // so the indices passed to addMedia can have gaps.
	                    if (url!=null){
	                    	// isNull is true both for a missing key and for a JSON null. The four
	                    	// branches cover every combination and pass "" for whichever
	                    	// moderation field is null.
	                    	if(!ressource_media.isNull("moderation_date") && !ressource_media.isNull("moderation_state"))
	                    		myObject.addMedia(k,url,thumb,ressource_media.getString("moderation_date"),ressource_media.getString("moderation_state"));
	                    	else if (ressource_media.isNull("moderation_date") && !ressource_media.isNull("moderation_state"))
	                    		myObject.addMedia(k,url,thumb,"",ressource_media.getString("moderation_state"));
	                    	else if (!ressource_media.isNull("moderation_date") && ressource_media.isNull("moderation_state"))
	                    		myObject.addMedia(k,url,thumb,ressource_media.getString("moderation_date"),"");
	                    	else if (ressource_media.isNull("moderation_date") && ressource_media.isNull("moderation_state"))
	                    		myObject.addMedia(k,url,thumb,"","");
	                    }
	                   }
	                // The resource is added even when none of its medias produced an entry.
	                items.add(myObject);
                }
            }
          
        }
        return items;
    }

}
