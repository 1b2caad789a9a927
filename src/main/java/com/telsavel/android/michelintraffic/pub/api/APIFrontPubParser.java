/*
 * Turns a configuration JSON object into a list of APIPub entries. Each top-level key other than
 * "ios", "android", "expiration_date_ISO_8601" and "display_frequency" becomes one entry built
 * from its "image" and "url" fields. The "android" array, the expiration date and the display
 * frequency are gathered separately and applied to every entry once all keys have been read.
 */
package com.telsavel.android.michelintraffic.pub.api;

import com.telsavel.android.libvmapiclient.APIJSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class APIFrontPubParser extends APIJSONParser<List<APIPub>> {

	/**
	 * Constructeur par défaut
	 */
	public APIFrontPubParser() {
		super();
	}
	
	@Override
	protected List<APIPub> handleResponseJSONObject(Object inJsonObject) throws Exception {
		ArrayList<APIPub> lcArray = new ArrayList<APIPub>();
		// Any input that is not a JSONObject, including null, fails the parse.
		if (inJsonObject==null || !(inJsonObject instanceof JSONObject)) {
			throw new Exception();
		} else {
			
			// On parcours le fichier
			Iterator<String> nameItr = ((JSONObject)inJsonObject).keys();
			
			Map<String, JSONObject> outMap = new HashMap<String, JSONObject>();
			
			// Liste des résolutions de la pub
			ArrayList<String> resolutionList = new ArrayList<String>();
			
			// Date de péremption
			String expirationDate = null;
			// Stays 1 when the key is absent, and values below 1 are raised to 1, so 0 or -3 both
			// give 1.
			int displayFrequency = 1;
			
			while(nameItr.hasNext()) {
				String nodeName = nameItr.next();
				
				if(!nodeName.equals("ios")) {
					if(nodeName.equals("android")) {
						JSONArray resolutionArray = ((JSONObject)inJsonObject).getJSONArray(nodeName);
						for(int j=0;j<resolutionArray.length();j++) {
							resolutionList.add(resolutionArray.getString(j));
						}
					} else if(nodeName.equals("expiration_date_ISO_8601")) {
						expirationDate = ((JSONObject)inJsonObject).getString(nodeName);
					} else if(nodeName.equals("display_frequency")) {
						displayFrequency = ((JSONObject)inJsonObject).getInt(nodeName);
						if(displayFrequency< 1)
							displayFrequency=1;
					} else {
						// Each remaining key must map to an object holding both "image" and "url".
						// Otherwise org.json throws and the whole list is lost.
						JSONObject contentObjet = ((JSONObject)inJsonObject).getJSONObject(nodeName);
						outMap.put(nodeName, contentObjet);
						
						APIPub item = new APIPub(nodeName);
						lcArray.add(item);
						
						item.setImagePath(contentObjet.getString("image"));
						item.setTargetUrl(contentObjet.getString("url"));
						item.setResolutions(resolutionList);
					}
					
				}
			}
			
			
			// JSON key order is not guaranteed, so entries read before "android" or the other
			// shared keys only get complete values here.
			for (APIPub pub : lcArray) {
				pub.setResolutions(resolutionList);
				pub.setExpirationDate(expirationDate);
				pub.setDisplayFrequency(displayFrequency);
			}
			
			return lcArray;
		}
	}

	
}
