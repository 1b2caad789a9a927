/*
 * Builds and starts asynchronous web-service requests for an itinerary list, turn-by-turn guidance
 * and traffic events, all from one TravelRequestOption. Each public execute method takes the same
 * two-point list from getListLocationStep and the same options from
 * createAPIItineraryOptionsFromTravelRequestOption. Where a response parser is needed, it attaches
 * it before starting the request. Results reach the caller only through the supplied handler. The
 * returned request object is the one already started, so the caller can keep a reference to it.
 */
package com.telsavel.libguidancecore.android.facade;

import android.location.Location;

import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.front.request.APIFrontItineraryListRequest;
import com.telsavel.libguidancecore.android.dao.OptionItineraryDAO;
import com.telsavel.libguidancecore.android.domain.TravelRequestOption;
import com.telsavel.libguidancecore.android.domain.manoeuvre.APIGuidanceInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.PrioritizedInformationInstruction;
import com.telsavel.libguidancecore.android.parser.MSRFrontGuidanceParser;
import com.telsavel.libguidancecore.android.parser.MSRFrontItineraryParser;
import com.telsavel.libguidancecore.android.request.APIFrontItineraryGuidanceRequest;
import com.telsavel.libguidancecore.android.request.APIFrontItineraryTrafficEventRequest;
import com.telsavel.libguidancecore.android.request.MSRAPIFrontItineraryListRequest;
import com.telsavel.libguidancecore.android.util.LocaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VMItineraryFacade {
	
	/**
	 * Sends the itinerary list request to the MSR web service asynchronously; the itineraries are delivered to the handler.
	 */
	public static APIFrontItineraryListRequest<APIItinerary> executeItineraryRequest(TravelRequestOption requestOption, APIRequest.APIRequestHandler<List<APIItinerary>> apiRequestHandler){
		List<APILocation> listOfPoints = getListLocationStep(requestOption);
		
		// The request is typed on APIItinerary both generically and by class token, so the list
		// handed to the handler holds APIItinerary elements.
		MSRAPIFrontItineraryListRequest<APIItinerary> apiFrontItineraryRequest = new MSRAPIFrontItineraryListRequest<APIItinerary>(listOfPoints, VMItineraryFacade.createAPIItineraryOptionsFromTravelRequestOption(requestOption), APIItinerary.class);
		// The parser must be set before executeAsynchronously on the next line, because execution
		// starts there and the response is read with whatever parser is set at that moment.
		apiFrontItineraryRequest.setResponseParser(new MSRFrontItineraryParser(18,APIItinerary.class));
		apiFrontItineraryRequest.executeAsynchronously(apiRequestHandler);
		return apiFrontItineraryRequest;
	}
	
	/**
	 * Turns the user's route preferences into APIItineraryOptions; every execute method calls
	 * this, so a change here affects all three request kinds at once.
	 */
	private static APIItineraryOptions createAPIItineraryOptionsFromTravelRequestOption(TravelRequestOption requestOption){
		APIItineraryOptions options = new APIItineraryOptions();
		
		// Android's bearing is a float in degrees and the cast truncates toward zero, so 359.7
		// becomes 359; a Location without a bearing reports 0.0 and sends course 0.
		options.setCourse((int) requestOption.getStartLocation().getBearing());
		options.setFavoursMotorways(requestOption.isFavoursMotorways());
		options.setAvoidTolls(requestOption.isAvoidTolls());
		options.setAvoidCongestionChargeZones(requestOption.isAvoidCongestionChargeZones());
		options.setAvoidOffroadConnections(requestOption.isAvoidOffroadConnections());
		// The request option stores permission while the API stores avoidance, hence the negation:
		// allow true sends avoid false.
		options.setAvoidBorderCrossings(!requestOption.isAllowBorderCrossings());
		// Fuel type, distance unit, car category, vehicle type and caravan flag below are fixed
		// values, whatever the request option holds.
		options.setFuelType(0);
		// Currency follows the device's default locale at call time, not the start or end of the
		// route.
		options.setCurrency(LocaleUtils.getCurrencyForLocale(Locale.getDefault())
				.getCurrencyCode());
		options.setDistanceUnit("m");
		options.setCategoryOfCar(1);
		options.setTypeOfVehicule(0);
		options.setCarCaravan(false);
		OptionItineraryDAO.TypeItinerary typeItinerary = requestOption.getTypeItinerary();
		// A missing itinerary type falls back to a fixed enum constant, so
		// getVmItineraryOptionCode is never called on null.
		if (typeItinerary == null) {
			typeItinerary = OptionItineraryDAO.TypeItinerary.CONSEILLE_MICHELIN;
		}
		options.setItineraryType(typeItinerary.getVmItineraryOptionCode());
		options.setEnv(APIItineraryOptions.ENV_MSR);
		
		return options;
	}
	
	// Recuperation des instructions de guidage
	public static APIFrontItineraryGuidanceRequest executeGuidanceRequest(TravelRequestOption requestOption, APIRequest.APIRequestHandler<APIGuidanceInstruction> apiRequestHandler){
		List<APILocation> listOfPoints = getListLocationStep(requestOption);
		
		// Uses the same points and options as the list request, so guidance is computed for the
		// same route parameters.
		APIFrontItineraryGuidanceRequest apiFrontItineraryGuidanceRequest = new APIFrontItineraryGuidanceRequest(0,listOfPoints ,VMItineraryFacade.createAPIItineraryOptionsFromTravelRequestOption(requestOption));
		// The guidance parser turns the response into the APIGuidanceInstruction delivered to the
		// handler.
		apiFrontItineraryGuidanceRequest.setResponseParser(new MSRFrontGuidanceParser());
		apiFrontItineraryGuidanceRequest.executeAsynchronously(apiRequestHandler);
		return apiFrontItineraryGuidanceRequest;
	}
	
	public static APIFrontItineraryTrafficEventRequest executeTrafficEvent(TravelRequestOption requestOption,double distanceTraveled,APIRequest.APIRequestHandler<List<PrioritizedInformationInstruction>> apiRequestHandler){
		List<APILocation> listOfPoints = getListLocationStep(requestOption);
		
		// distanceTraveled is passed through with the route so the traffic events fit the current
		// progress; unlike the other two methods, no response parser is set here.
		APIFrontItineraryTrafficEventRequest apiFrontItineraryRequest = new APIFrontItineraryTrafficEventRequest(0,listOfPoints,VMItineraryFacade.createAPIItineraryOptionsFromTravelRequestOption(requestOption),distanceTraveled);
		apiFrontItineraryRequest.executeAsynchronously(apiRequestHandler);
		return apiFrontItineraryRequest;
	}
	
	
	/**
	 * Always yields exactly two points, start then end, with no intermediate steps;
	 * getStartLocation must not be null or the latitude read throws.
	 */
	public static List<APILocation> getListLocationStep(TravelRequestOption requestOption){
		APILocation startApiLocation = new APILocation();
		Location startLocation = requestOption.getStartLocation();
		// Only latitude and longitude are copied from the Android Location; altitude, speed and
		// bearing are dropped, because bearing travels separately as the course option.
		startApiLocation.setLatitude(startLocation.getLatitude());
		startApiLocation.setLongitude(startLocation.getLongitude()) ;
		List<APILocation> listOfPoints = new ArrayList<APILocation>();
		listOfPoints.add(startApiLocation);
		// The end location is already an APILocation and is added as the same object, not
		// converted.
		listOfPoints.add(requestOption.getEndLocation());
		return listOfPoints;
	}
}
