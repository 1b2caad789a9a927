package com.telsavel.android.michelintraffic.pub.api;

import com.telsavel.android.libvmapiclient.front.request.APIFrontRequest;

import java.util.List;

/**
 * Requête de récupération de la configuration contenant les pubs
 *
 */
public class APIFrontPubRequest extends APIFrontRequest<List<APIPub>> {


	/**
	 * Url de base par défaut
	 */
	public static String defaultUrlBase;
	
	/**
	 * Constructeur par défaut
	 */
	public APIFrontPubRequest() {
		super();
		setResponseParser(new APIFrontPubParser());
	}
	
	/**
	 * @return le nom de la ressource de configuration
	 */
	private String getResourceName() {
		return "conf.json";
	}

	@Override
	public String getURLBase() {
		// Static and returned as is. It must be assigned before the request runs, or the base is
		// null.
		return defaultUrlBase;
	}

	@Override
	public String getURLSpecificPart() {
		// Builds "/conf.json", which is appended to defaultUrlBase.
		StringBuilder lcBuilder = new StringBuilder();
		lcBuilder.append("/");
		lcBuilder.append(getResourceName());
		return lcBuilder.toString();
	}
}
