/*
 * Turns a guidance response into an APIGuidanceInstruction. handleResponseJSONObject requires a
 * JSONObject. It raises the server's "error" object as an APIFrontException when the "guidance"
 * key is absent, and otherwise hands the "guidance" array to parse. Element 0 of that array is
 * read as the manoeuvre list and element 1 as the information list. Each entry is itself an array
 * whose first string is a step-type acronym; it picks a concrete instruction class, which then
 * fills itself from the entry. Manoeuvres are stored first, then informations, and
 * associateManoeuvresWithInformations runs last, after both lists are set.
 */
package com.garvetor.android.guidancecore.parser;

import com.garvetor.android.guidancecore.domain.manoeuvre.APIGuidanceInstruction;
import com.garvetor.android.mapmatching.domain.instruction.InformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.RadarInstruction;
import com.garvetor.android.mapmatching.domain.instruction.SpeedLimitInstruction;
import com.garvetor.android.mapmatching.domain.instruction.StepType;
import com.garvetor.android.mapmatching.domain.instruction.TrafficEventInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.BorderInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.DirectionInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.EnterExitCityInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.ExitInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.Manoeuvre;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.NearCityInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.NearPoiInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.PointInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.SlopeInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.StartEndInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.StepInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.TurnInstruction;
import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIFrontGuidanceParser extends APIRestResponseParser<APIGuidanceInstruction> {

	/**
	 * Key of the guidance array; a response without it is treated as an error response.
	 */
	protected static final String CONTENT = "guidance";
	/**
	 * Key of the error object read when the guidance key is missing. It must hold an int "code"
	 * and a string "message", or getInt/getString throws JSONException instead of
	 * APIFrontException.
	 */
	protected static final String ERROR = "error";

	@Override
	protected APIGuidanceInstruction handleResponseJSONObject(Object inJsonObject) throws Exception {

		JSONArray content = new JSONArray();
		// Check if we have a JSONObject
		if (inJsonObject == null || !(inJsonObject instanceof JSONObject)) {
			// Null input, or a non-object such as a top-level JSONArray, stops here before any key
			// is read.
			throw new JSONException("A JSONObject is expected");
		}
		// Otherwise, test if the server sends an error
		JSONObject error;
		if (inJsonObject != null) {
			// If the response has neither "guidance" nor "error", get throws JSONException rather
			// than APIFrontException.
			if (!((JSONObject) inJsonObject).has(CONTENT)) {
				error = (JSONObject) ((JSONObject) inJsonObject).get(ERROR);
				int code = error.getInt("code");
				String message = error.getString("message");
				throw new APIFrontException(code, message);
			} else {
				content = ((JSONObject) inJsonObject).getJSONArray(CONTENT);
			}
		}

		return parse(content);
	}

	/**
	 * With null content no list is set and a bare instruction set is returned.
	 */
	private APIGuidanceInstruction parse(JSONArray content) throws JSONException, IllegalAccessException,
			InstantiationException {
		APIGuidanceInstruction instructionSet = new APIGuidanceInstruction();

		if (content != null) {
			setManoeuvres(content, instructionSet);
			setInformations(content, instructionSet);
			instructionSet.associateManoeuvresWithInformations();
		}

		return instructionSet;
	}

	private void setInformations(JSONArray content, APIGuidanceInstruction instructionSet) throws JSONException,
			IllegalAccessException, InstantiationException {
		if (instructionSet != null) {
			JSONArray jsonInstructions = null;
			// Element 1 is optional. A guidance array of length 1 leaves this null, and
			// parseInformations then returns an empty list.
			if (content != null && content.length() > 1) {
				jsonInstructions = content.getJSONArray(1);
			}
			List<InformationInstruction> informations = parseInformations(jsonInstructions);
			instructionSet.setInformations(informations);
		}
	}

	private void setManoeuvres(JSONArray content, APIGuidanceInstruction instructionSet) throws JSONException,
			IllegalAccessException, InstantiationException {
		if (instructionSet != null) {
			JSONArray jsonManoeuvres = null;
			// An empty guidance array leaves this null and gives an empty manoeuvre list.
			if (content != null && content.length() > 0) {
				jsonManoeuvres = content.getJSONArray(0);
			}
			List<Manoeuvre> manoeuvres = parseManoeuvres(jsonManoeuvres);
			instructionSet.setManoeuvres(manoeuvres);
		}
	}

	/**
	 * Each element must be a JSONArray. Otherwise getJSONArray throws and the whole response fails
	 * to parse, with no partial result.
	 */
	private List<InformationInstruction> parseInformations(JSONArray jsonInstructions) throws JSONException,
			IllegalAccessException, InstantiationException {
		ArrayList<InformationInstruction> informations = new ArrayList<InformationInstruction>();
		if (jsonInstructions != null) {
			int length = jsonInstructions.length();
			for (int i = 0; i < length; i++) {
				JSONArray jsonInformation = jsonInstructions.getJSONArray(i);
				InformationInstruction information = initInformationInstructionWithJsonArray(jsonInformation);
				informations.add(information);
			}
		}
		return informations;
	}

	private List<Manoeuvre> parseManoeuvres(JSONArray jsonManoeuvres) throws JSONException, IllegalAccessException,
			InstantiationException {
		ArrayList<Manoeuvre> manoeuvres = new ArrayList<Manoeuvre>();
		if (jsonManoeuvres != null) {
			int length = jsonManoeuvres.length();
			// Start times are chained: the first manoeuvre starts at 0, and each later one starts
			// at the previous one's end time. For example, if the first ends at 120, the second
			// starts at 120.
			long startTime = 0;
			for (int i = 0; i < length; i++) {
				JSONArray jsonManoeuvre = jsonManoeuvres.getJSONArray(i);
				Manoeuvre manoeuvre = initManoeuvreWithJsonArray(jsonManoeuvre);
				manoeuvre.setStartTime(startTime);
				startTime = manoeuvre.getEndTime();
				manoeuvres.add(manoeuvre);
			}
		}
		return manoeuvres;
	}

	/**
	 * Element 0 of the entry must be a string acronym, resolved through
	 * StepType.getEnumFromAcronyme. The whole array, prefix included, is then passed to set.
	 */
	public InformationInstruction initInformationInstructionWithJsonArray(JSONArray jsonInformation)
			throws JSONException, IllegalAccessException, InstantiationException {
		// Look at prefix in jsonInformation table
		String prefix = jsonInformation.getString(0);
		StepType steptype = StepType.getEnumFromAcronyme(prefix);
		// Instanciate the correct InformationInstruction
		InformationInstruction information = getInformationInstruction(steptype);
		information.set(jsonInformation);
		return information;
	}

	/**
	 * Same resolution as for informations, but only the step types accepted by
	 * getManoeuvreInstruction succeed.
	 */
	public Manoeuvre initManoeuvreWithJsonArray(JSONArray jsonManoeuvre) throws JSONException, IllegalAccessException,
			InstantiationException {
		// Look at prefix in jsonManoeuvre table
		String prefix = jsonManoeuvre.getString(0);
		StepType steptype = StepType.getEnumFromAcronyme(prefix);
		// Instanciate the correct Manoeuvre
		Manoeuvre manoeuvre = getManoeuvreInstruction(steptype);
		manoeuvre.set(jsonManoeuvre);
		return manoeuvre;
	}

	/**
	 * Only DirectionInstruction and ExitInstruction build a manoeuvre. Any other step type,
	 * including information types, throws IllegalArgumentException, and a null step type makes the
	 * switch throw NullPointerException.
	 */
	private Manoeuvre getManoeuvreInstruction(StepType type) {
		Manoeuvre manoeuvre;
		switch (type) {
		case DirectionInstruction:
			manoeuvre = new DirectionInstruction();
			break;
		case ExitInstruction:
			manoeuvre = new ExitInstruction();
			break;
		default:
			throw new IllegalArgumentException();
		}
		return manoeuvre;
	}

	/**
	 * Twelve step types map to information classes; the constant TraficEventInstruction builds a
	 * TrafficEventInstruction. Manoeuvre types such as DirectionInstruction fall to the default
	 * and throw, so a manoeuvre placed in the information list fails parsing.
	 */
	private InformationInstruction getInformationInstruction(StepType type) {
		InformationInstruction instruction;
		switch (type) {
		case StepInstruction:
			instruction = new StepInstruction();
			break;
		case StartEndInstruction:
			instruction = new StartEndInstruction();
			break;
		case NearCityInstruction:
			instruction = new NearCityInstruction();
			break;
		case EnterExitCityInstruction:
			instruction = new EnterExitCityInstruction();
			break;
		case SlopeInstruction:
			instruction = new SlopeInstruction();
			break;
		case SpeedLimitInstruction:
			instruction = new SpeedLimitInstruction();
			break;
		case TurnInstruction:
			instruction = new TurnInstruction();
			break;
		case BorderInstruction:
			instruction = new BorderInstruction();
			break;
		case NearPoiInstruction:
			instruction = new NearPoiInstruction();
			break;
		case PointInstruction:
			instruction = new PointInstruction();
			break;
		case RadarInstruction:
			instruction = new RadarInstruction();
			break;
		case TraficEventInstruction:
			instruction = new TrafficEventInstruction();
			break;
		default:
			throw new IllegalArgumentException();
		}
		return instruction;
	}

}
