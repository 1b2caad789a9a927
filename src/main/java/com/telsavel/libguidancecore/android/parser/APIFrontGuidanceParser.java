/*
 * Turns a guidance response into an APIGuidanceInstruction. handleResponseJSONObject checks the
 * top-level object and either raises its error or hands the content array to parse. parse reads
 * manoeuvres from element 0 and informations from element 1, then links the two lists. Each entry
 * is itself an array whose first string picks a StepType that supplies the object to fill.
 */
package com.telsavel.libguidancecore.android.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;
import com.telsavel.libguidancecore.android.domain.manoeuvre.APIGuidanceInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.InformationInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.Manoeuvre;
import com.telsavel.libguidancecore.android.domain.manoeuvre.StepType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for the guidance response
 * 
 *
 */
public class APIFrontGuidanceParser extends APIRestResponseParser<APIGuidanceInstruction> {

    /**
     * Keys of the top-level object: a response carries either a content array or an error object
     * with a code and a message.
     */
    protected static final String ERROR = "error";
    protected static final String CONTENT = "content";

    @Override
    protected APIGuidanceInstruction handleResponseJSONObject(Object inJsonObject) throws Exception {
	JSONArray content = new JSONArray();
	// The first object of the payload should be a JSONObject
	if (inJsonObject == null || !(inJsonObject instanceof JSONObject)) {
	    throw new JSONException("A JSONObject is expected");
	}
	if (inJsonObject != null) {
	    // Without a content key the error object is required; its code and message become the
	    // APIFrontException, so a missing error key fails as a JSONException instead.
	    if (!((JSONObject) inJsonObject).has(CONTENT)) {
		JSONObject error = (JSONObject) ((JSONObject) inJsonObject).get(ERROR);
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
     * When called from handleResponseJSONObject, content is never null, so both lists are
     * assigned, possibly empty, before associateManoeuvresWithInformations runs.
     */
    private APIGuidanceInstruction parse(JSONArray content) throws JSONException, IllegalAccessException,
	    InstantiationException {
	APIGuidanceInstruction instructionSet = new APIGuidanceInstruction();
	if (content != null) {
	    // manoeuvres can be null
	    setManoeuvres(content, instructionSet);
	    // informations can be null
	    setInformations(content, instructionSet);
	    instructionSet.associateManoeuvresWithInformations();
	}

	return instructionSet;
    }

    private void setInformations(JSONArray content, APIGuidanceInstruction instructionSet) throws JSONException,
	    IllegalAccessException, InstantiationException {
	if (instructionSet != null) {
	    JSONArray jsonInstructions = null;
	    // A content array with a single element yields no informations; parseInformations then
	    // returns an empty list.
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
	    if (content != null && content.length() > 0) {
		jsonManoeuvres = content.getJSONArray(0);
	    }
	    List<Manoeuvre> manoeuvres = parseManoeuvres(jsonManoeuvres);
	    instructionSet.setManoeuvres(manoeuvres);

	}
    }

    private List<InformationInstruction> parseInformations(JSONArray jsonInstructions) throws JSONException,
	    IllegalAccessException, InstantiationException {
	ArrayList<InformationInstruction> informations = new ArrayList<InformationInstruction>();
	if (jsonInstructions != null) {
	    final int length = jsonInstructions.length();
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
	    final int length = jsonManoeuvres.length();
	    // Start times are chained: the first manoeuvre starts at 0 and each later one starts at
	    // the end time of the one before, e.g. end times 30 and 75 give start times 0 and 30.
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
     * Method creates an informationInstruction from a JSONArray
     * 
     * @param jsonInformation
     *            the JSONArray of the informationInstruction
     * @return The information instruction
     * @throws JSONException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public InformationInstruction initInformationInstructionWithJsonArray(JSONArray jsonInformation)
	    throws JSONException, IllegalAccessException, InstantiationException {
	// The first element is an acronym that selects the StepType; the whole array, prefix included,
	// is then passed to the new instruction's set method to fill its fields.
	String prefix = jsonInformation.getString(0);
	StepType steptype = StepType.getEnumFromAcronyme(prefix);
	InformationInstruction information = steptype.getInformationInstruction();
	information.set(jsonInformation);
	return information;
    }

    /**
     * Method creates a manoeuvre from a JSONArray
     * 
     * @param jsonManoeuvre
     *            the JSONArray of the manoeuvre
     * @return The manoeuvre
     * @throws JSONException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public Manoeuvre initManoeuvreWithJsonArray(JSONArray jsonManoeuvre) throws JSONException, IllegalAccessException,
	    InstantiationException {
	// Same lookup as for informations, but the StepType supplies a Manoeuvre; parseManoeuvres
	// reads getEndTime from the object filled here to chain start times.
	String prefix = jsonManoeuvre.getString(0);
	StepType steptype = StepType.getEnumFromAcronyme(prefix);
	Manoeuvre manoeuvre = steptype.getManoeuvreInstruction();
	manoeuvre.set(jsonManoeuvre);
	return manoeuvre;
    }

}
