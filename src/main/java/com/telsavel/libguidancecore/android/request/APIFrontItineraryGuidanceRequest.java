/*
 * An itinerary detail request that asks for the graphic guidance type at API version 4 and hands
 * the reply to a guidance parser. It reuses the parent's request building and overrides only the
 * type, version, parser and HTTP client.
 */
package com.telsavel.libguidancecore.android.request;

import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.front.request.APIFrontItineraryDetailRequest;
import com.telsavel.libguidancecore.android.domain.manoeuvre.APIGuidanceInstruction;
import com.telsavel.libguidancecore.android.parser.APIFrontGuidanceParser;
import com.telsavel.libguidancecore.android.util.HttpUtils;

import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sends the HTTP request to get guidance instructions of an itinerary
 */
public class APIFrontItineraryGuidanceRequest extends APIFrontItineraryDetailRequest<APIGuidanceInstruction> {

	private static final String VERSION = "4";
	protected static final String GRAPHICGUIDANCE = "graphicguidance";

	public APIFrontItineraryGuidanceRequest(int itineraryIndex, List<APILocation> locationSteps, APIItineraryOptions itineraryOptions) {
		super(itineraryIndex, 0, locationSteps, itineraryOptions);
		// The parser is set in the constructor, so every instance parses its reply into guidance
		// instructions.
		this.setResponseParser(new APIFrontGuidanceParser());
	}
	
	@Override
	protected String getTypeInfos() {
		return GRAPHICGUIDANCE;
	}

	@Override
	public String getVersion() {
		return VERSION;
	}
	
	@Override
	protected HttpClient getHttpClient() {
		// The cast requires the parent to return a DefaultHttpClient, otherwise a
		// ClassCastException is thrown. The gzip helper modifies that same instance before it is
		// returned.
		final DefaultHttpClient httpClient = (DefaultHttpClient) super.getHttpClient();
		HttpUtils.addTransparentGzipCompression(httpClient);
		return httpClient;
	}
}
