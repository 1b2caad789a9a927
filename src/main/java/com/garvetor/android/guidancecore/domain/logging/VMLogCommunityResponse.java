/*
 * Logs one community response for a session. The constructor saves the response, its timestamp and
 * location, five status properties, and one VMLogCommunityInstruction per event, all through
 * VMLoggingOrmFacade. updateInstruction later finds a logged instruction by POI id and attaches
 * its map-matched position. getJson builds the export from the row, the property values and the
 * instructions the facade lists for this response.
 */
package com.garvetor.android.guidancecore.domain.logging;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvetor.android.guidancecore.facade.VMLoggingOrmFacade;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityBaseInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityLocationWrapper;
import com.garvetor.community.model.CommunityEvents;
import com.garvetor.community.model.CommunityStatus;
import com.garvetor.community.model.instruction.CommunityInstruction;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "VMLogCommunityResponse")
public class VMLogCommunityResponse {

	/**
	 * Names the five property values in the order addProperties creates them; getJson exports only
	 * the values, so this array gives their meaning.
	 */
	public static final JSONArray metaProperties = new JSONArray()
				.put("username")
				.put("openers")
				.put("lastUpdateTime")
				.put("followers")
				.put("count");

	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField(canBeNull = true, columnName = "timestamp")
	private long timestamp;
	
	@DatabaseField(columnName= "session_id", foreign = true, foreignAutoRefresh = false)
	private VMLogSession session;
	
	@DatabaseField(columnName= "location_id", foreign = true, foreignAutoRefresh = false)
	private VMLogLocation location;

	/**
	 * Eager foreign collections are filled with their child rows when this response is read from
	 * the database.
	 */
	@ForeignCollectionField(eager = true)
	private ForeignCollection<VMLogCommunityInstruction> instructions;	
	
	@ForeignCollectionField(eager = true)
	private ForeignCollection<VMLogProperty> properties;
	
	public VMLogCommunityResponse() {}
	
	public VMLogCommunityResponse(final VMLogSession session, final CommunityLocationWrapper communityLocationWrapper) {
		// Saved before its fields are set, so the child location, properties and instructions
		// below each refer to a response that already went through the facade.
		VMLoggingOrmFacade.getInstance().addOrUpdateCommunityResponse(this);
		this.session = session;
		// Stored in whole seconds, so 12,345 ms becomes 12.
		this.timestamp = (new Date().getTime())/1000;
		this.location  = new VMLogLocation(communityLocationWrapper.getLocation());
		this.location.setSession(session);
		VMLoggingOrmFacade.getInstance().addOrUpdateLocation(this.location);
		addProperties(communityLocationWrapper.getCommunity().getCommunityStatus(), communityLocationWrapper.getUsername());
		addInstructions(communityLocationWrapper.getCommunity().getCommunityEvents());
	}
	
	/**
	 * Each instruction constructor links itself to this response and saves its own location; the
	 * save that follows stores the instruction's filled fields.
	 */
	private void addInstructions(final CommunityEvents communityEvents) {
		VMLoggingOrmFacade vmLoggingOrmFacade = VMLoggingOrmFacade.getInstance();
				
		for (final CommunityInstruction instruction : communityEvents.getListCommunityInstructions()) {
			final VMLogCommunityInstruction logInstruction = new VMLogCommunityInstruction(this, instruction);
			vmLoggingOrmFacade.addOrUpdateCommunityInstruction(logInstruction);
		}
		
	}

	/**
	 * Counts and times are stored as text through String.valueOf; the user name is passed through
	 * as given.
	 */
	private void addProperties(final CommunityStatus communityStatus, final String username) {
		addProperty(new VMLogProperty("username", username));
		addProperty(new VMLogProperty("openers", String.valueOf(communityStatus.getOpeners())));
		addProperty(new VMLogProperty("lastUpdateTime", String.valueOf(communityStatus.getOpenersTime())));
		addProperty(new VMLogProperty("followers", String.valueOf(communityStatus.getFollowers())));
		addProperty(new VMLogProperty("count", String.valueOf(communityStatus.getCount())));
	}

	/**
	 * Looks up an instruction of this response whose poiId matches. When none is found, nothing
	 * changes; otherwise the instruction gets its map-matched location and is saved again.
	 */
	public void updateInstruction(final CommunityBaseInstruction communityBaseInstruction) {
		final VMLogCommunityInstruction logCommunityInstruction = VMLoggingOrmFacade.getInstance().getCommunityInstruction(this, "poiId", communityBaseInstruction.getPoiId());
		
		if (logCommunityInstruction != null) {
			logCommunityInstruction.update(this, communityBaseInstruction);
			VMLoggingOrmFacade.getInstance().addOrUpdateCommunityInstruction(logCommunityInstruction);
		}
	}
	
	/**
	 * Links the property to this response and saves it right away, so callers need no separate
	 * save.
	 */
	public void addProperty(final VMLogProperty property) {
		property.setCommunityResponse(this);
		VMLoggingOrmFacade.getInstance().addOrUpdateProperty(property);
	}
	
	public int getId() {
		return id;
	}
	
	public VMLogSession getSession() {
		return session;
	}
	
	/**
	 * The "properties" array holds only values, in the order the collection iterates; it is empty
	 * when the collection is null or empty.
	 */
	public JSONObject getJson() {
		final JSONObject response = new JSONObject();
		
		try {
			response.put("timestamp", timestamp);
			response.put("location", location.getID());
			response.put("instructions", getInstructionsJson());
			final JSONArray jsonProperties = new JSONArray();
			if (properties != null && !properties.isEmpty()) {
				
				for (final VMLogProperty property : properties) {
					jsonProperties.put(property.getValue());
				}
				
			}
			response.put("properties", jsonProperties);
			return response;
		} catch (final JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Queries the facade for this response's instructions instead of using the eager collection
	 * field.
	 */
	private JSONArray getInstructionsJson() {
		final JSONArray instructions = new JSONArray();
		final List<VMLogCommunityInstruction> listCommunityInstructionForResponse 
			= VMLoggingOrmFacade.getInstance().listCommunityInstructionForResponse(this);
		for (final VMLogCommunityInstruction instruction : listCommunityInstructionForResponse) {
			instructions.put(instruction.getJson());
		}
		return instructions;
	}

    public ForeignCollection<VMLogCommunityInstruction> getInstructions() {
        return instructions;
    }
}
