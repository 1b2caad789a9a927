/*
 * An itinerary detail request for traffic event guidance at version 4. Its reply is parsed into a
 * list of prioritized information instructions. It extends the parent's URL arguments with a
 * startAbscissa entry and enables gzip on the HTTP client.
 */
package com.telsavel.libguidancecore.android.request;

import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.front.request.APIFrontItineraryDetailRequest;
import com.telsavel.libguidancecore.android.domain.manoeuvre.PrioritizedInformationInstruction;
import com.telsavel.libguidancecore.android.parser.APIFrontTrafficEventParser;
import com.telsavel.libguidancecore.android.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class APIFrontItineraryTrafficEventRequest extends APIFrontItineraryDetailRequest<List<PrioritizedInformationInstruction>> {

	private static final String VERSION = "4";
	private static final long START_ABSCISSA_FORCED_TO_ZERO = 0;
	private static final String START_ABSCISSA = "startAbscissa";
    protected static final String TYPE_INFO = "trafficeventguidance";
    private final double distanceTraveled;

    
	public APIFrontItineraryTrafficEventRequest(int itineraryIndex, List<APILocation> locationSteps, APIItineraryOptions itineraryOptions, double aDistanceTraveled) {
		super(itineraryIndex, 0 , locationSteps, itineraryOptions);
		this.distanceTraveled = aDistanceTraveled;
		
		setResponseParser(new APIFrontTrafficEventParser());

	}

	@Override
	protected String getTypeInfos() {
		return TYPE_INFO;
	}

	@Override
	public String getVersion() {
		return VERSION;
	}
	
	@Override
	public Map<String, List<String>> getURLArguments() {
		// Copies the parent's arguments into a new HashMap, so adding startAbscissa does not
		// change the map the parent returned. Any startAbscissa entry the parent already had is
		// replaced.
		Map<String, List<String>> argumentsMap = new HashMap<String, List<String>>(super.getURLArguments());
		List<String> distanceTraveledList = new ArrayList<String>();
		// The start abscissa is always sent as zero, not the traveled distance
		distanceTraveledList.add(String.valueOf(START_ABSCISSA_FORCED_TO_ZERO));
		// Each argument maps to a list of values, so the single value "0" is wrapped in a
		// one-element list.
		argumentsMap.put(START_ABSCISSA, distanceTraveledList);
		return argumentsMap;
	}
	
	@Override
	protected HttpClient getHttpClient() {
		// The cast requires the parent to return a DefaultHttpClient, otherwise a
		// ClassCastException is thrown. Gzip handling is added to that instance, which is then
		// returned.
		final DefaultHttpClient httpClient = (DefaultHttpClient) super.getHttpClient();
		HttpUtils.addTransparentGzipCompression(httpClient);
		return httpClient;
	}
}
