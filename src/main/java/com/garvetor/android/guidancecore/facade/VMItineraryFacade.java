/*
 * Starts asynchronous itinerary, guidance and traffic-event requests from one TravelRequestOption.
 * Each execute method builds the same start-then-end location list through getListLocationStep and
 * the same option set through createAPIItineraryOptionsFromTravelRequestOption. It then creates
 * its request and starts it asynchronously. Results reach the caller's handler rather than the
 * return value; the returned request object only lets the caller keep a reference to the running
 * call. The itinerary and guidance requests get a response parser set before they start, while the
 * traffic-event request is started without one here.
 */
package com.garvetor.android.guidancecore.facade;

import android.location.Location;

import com.garvetor.android.guidancecore.dao.OptionItineraryDAO;
import com.garvetor.android.guidancecore.domain.TravelRequestOption;
import com.garvetor.android.guidancecore.domain.manoeuvre.APIGuidanceInstruction;
import com.garvetor.android.guidancecore.parser.MSRFrontGuidanceParser;
import com.garvetor.android.guidancecore.parser.MSRFrontItineraryParser;
import com.garvetor.android.guidancecore.request.APIFrontItineraryGuidanceRequest;
import com.garvetor.android.guidancecore.request.APIFrontItineraryTrafficEventRequest;
import com.garvetor.android.guidancecore.request.MSRAPIFrontItineraryListRequest;
import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.utils.LocaleUtils;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.front.request.APIFrontItineraryListRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VMItineraryFacade {

	public static APIFrontItineraryListRequest<APIItinerary> executeItineraryRequest(TravelRequestOption p_oTravelRequestOption, APIRequest.APIRequestHandler<List<APIItinerary>> p_requestHandler) {

		List<APILocation> locationList = getListLocationStep(p_oTravelRequestOption);

		MSRAPIFrontItineraryListRequest<APIItinerary> oItineraryRequest = new MSRAPIFrontItineraryListRequest<APIItinerary>(locationList, createAPIItineraryOptionsFromTravelRequestOption(p_oTravelRequestOption),
				APIItinerary.class);
		// The parser is attached before execution so the response is decoded into APIItinerary
		// objects; setting it after executeAsynchronously could miss the response.
		oItineraryRequest.setResponseParser(new MSRFrontItineraryParser(18, APIItinerary.class));
		// Returns at once; the list of itineraries is delivered later to p_requestHandler.
		oItineraryRequest.executeAsynchronously(p_requestHandler);
		return oItineraryRequest;
	}

	/**
	 * Copies the user's route preferences from the travel option and fills every other option with
	 * a fixed value, so all three request types share identical options for the same travel
	 * option.
	 */
	private static APIItineraryOptions createAPIItineraryOptionsFromTravelRequestOption(TravelRequestOption p_oTravelRequestOption) {

		// Next, the start location's bearing becomes the course; the int cast drops the fraction,
		// so 359.7 degrees is sent as 359.
		APIItineraryOptions itineraryOptions = new APIItineraryOptions();

		// beware that the course parameter is an int and not a double
		itineraryOptions.setCourse((int) p_oTravelRequestOption.getStartLocation().getBearing());

		itineraryOptions.setFavoursMotorways(p_oTravelRequestOption.isFavoursMotorways());
		itineraryOptions.setAvoidTolls(p_oTravelRequestOption.isAvoidTolls());
		itineraryOptions.setAvoidCongestionChargeZones(p_oTravelRequestOption.isAvoidCongestionChargeZones());
		itineraryOptions.setAvoidOffroadConnections(p_oTravelRequestOption.isAvoidOffroadConnections());
		// The travel option stores permission while the API wants avoidance, so the flag is
		// inverted: allowing border crossings (true) sends avoidBorderCrossings=false.
		itineraryOptions.setAvoidBorderCrossings(!p_oTravelRequestOption.isAllowBorderCrossings());

		// not used options
		itineraryOptions.setFuelType(0);
		// The currency code comes from the device's default locale at request time, so the same
		// route can be priced in a different currency on another device.
		itineraryOptions.setCurrency(LocaleUtils.getCurrencyForLocale(Locale.getDefault()).getCurrencyCode());
		// Distances are requested in metres; the remaining values are fixed regardless of the
		// travel option.
		itineraryOptions.setDistanceUnit("m");
		itineraryOptions.setCategoryOfCar(1);
		itineraryOptions.setTypeOfVehicule(0);
		itineraryOptions.setCarCaravan(false);

		// type itinéraire
		OptionItineraryDAO.TypeItinerary typeItinerary = p_oTravelRequestOption.getTypeItinerary();
		// A missing itinerary type falls back to a fixed default constant, so
		// getVmItineraryOptionCode is never called on null.
		if (typeItinerary == null) {
			typeItinerary = OptionItineraryDAO.TypeItinerary.CONSEILLE_MICHELIN;
		}

		itineraryOptions.setItineraryType(typeItinerary.getVmItineraryOptionCode());

		itineraryOptions.setEnv(APIItineraryOptions.ENV_MSR);

		return itineraryOptions;
	}

    /**
     * Rend les instructions de guidage pour l'itinéraire
     *
     * @param p_oTravelRequestOption
     * @param p_requestHandler
     */
    public static APIFrontItineraryGuidanceRequest executeGuidanceRequest(TravelRequestOption p_oTravelRequestOption, APIRequest.APIRequestHandler<APIGuidanceInstruction> p_requestHandler) {
        // Voir execute calculate itinéraire

        List<APILocation> locationList = getListLocationStep(p_oTravelRequestOption);

        // Same locations and options as the itinerary request; the parser is attached before
        // execution so the handler receives an APIGuidanceInstruction.
        APIFrontItineraryGuidanceRequest request = new APIFrontItineraryGuidanceRequest(0, locationList, createAPIItineraryOptionsFromTravelRequestOption(p_oTravelRequestOption));
        request.setResponseParser(new MSRFrontGuidanceParser());
        request.executeAsynchronously(p_requestHandler);
        return request;
	}

    /**
     * Lance la requête des traffic event pour l'itinéraire
     */
    public static APIFrontItineraryTrafficEventRequest executeTrafficEvent(TravelRequestOption p_oTravelRequestOption, double p_dblDistanceTraveled,
			final APIRequest.APIRequestHandler<List<PrioritizedInformationInstruction>> p_requestHandler) {
        // The distance already travelled is passed through to the request alongside the usual
        // location list and options.
        List<APILocation> locationList = getListLocationStep(p_oTravelRequestOption);
        APIFrontItineraryTrafficEventRequest request = new APIFrontItineraryTrafficEventRequest(0, locationList, createAPIItineraryOptionsFromTravelRequestOption(p_oTravelRequestOption), p_dblDistanceTraveled);
		// No parser is set on this request here, unlike the other two; the handler expects a list
		// of prioritized instructions.
		request.executeAsynchronously(p_requestHandler);
		return request;
	}

	/**
	 * Builds the two-point list: the start is converted from an Android Location keeping only
	 * latitude and longitude, so bearing, speed and accuracy are dropped. The end is already an
	 * APILocation and is added as is, after the start.
	 */
	public static List<APILocation> getListLocationStep(TravelRequestOption p_oTravelRequestOption) {
        // define the start AND the end location
        APILocation oStartAPILocation = new APILocation();
        Location oStartLocation = p_oTravelRequestOption.getStartLocation();
        oStartAPILocation.setLatitude(oStartLocation.getLatitude());
        oStartAPILocation.setLongitude(oStartLocation.getLongitude());

        List<APILocation> locationList = new ArrayList<APILocation>();
        locationList.add(oStartAPILocation);
		locationList.add(p_oTravelRequestOption.getEndLocation());
		return locationList;
    }
}
