package com.telsavel.android.michelintraffic.pub.api;

import com.telsavel.android.libvmapiclient.front.request.APIFrontRequest;

import java.io.File;

/**
 * Downloads one file. The response goes to an APIFrontBitmapParser built around fileToWrite, and
 * the request's result is a Boolean.
 */
public class APIFrontFileRequest extends APIFrontRequest<Boolean> {

	/**
	 * Chemin spécifique vers l'image
	 */
	private String specificPath;
	
	/**
	 * Url de base pour la requête
	 */
	private String baseUrl;
	
	/**
	 * Constructeur de la requête de téléchargement d'un fichier
	 * 
	 * @param specificPath
	 * @param baseUrl
	 * @param fileToWrite
	 */
	public APIFrontFileRequest(String specificPath, String baseUrl,File fileToWrite) {
		super();
		this.specificPath = specificPath;
		this.baseUrl = baseUrl;
		setResponseParser(new APIFrontBitmapParser(fileToWrite));
	}
	
	@Override
	public String getURLBase() {
		return baseUrl;
	}

	@Override
	public String getURLSpecificPart() {
		// Yields "/" + specificPath, so specificPath must not start with a slash. For example,
		// "img/a.png" gives "/img/a.png", but "/img/a.png" would give "//img/a.png".
		StringBuilder lcBuilder = new StringBuilder();
		lcBuilder.append("/");
		lcBuilder.append(specificPath);
		return lcBuilder.toString();
	}
}
