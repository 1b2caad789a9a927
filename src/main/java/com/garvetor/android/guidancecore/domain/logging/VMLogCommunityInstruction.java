/*
 * Records one community instruction in a local ORMLite table for logging. The constructor copies
 * the instruction's position into a saved VMLogLocation and packs seven of its values into a JSON
 * array string. update later attaches a second, map-matched location to the same row. getJson
 * exports the row with location ids in place of location objects. Each location is saved through
 * VMLoggingOrmFacade once it has been tied to the response's session.
 */
package com.garvetor.android.guidancecore.domain.logging;

import android.location.Location;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvetor.android.guidancecore.facade.VMLoggingOrmFacade;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityBaseInstruction;
import com.garvetor.community.model.instruction.CommunityInstruction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "VMLogCommunityInstruction")
public class VMLogCommunityInstruction {
	/**
	 * Names the seven values in the properties array, in the same positions addProperties writes
	 * them. Adding or reordering a value there requires the same change here.
	 */
	public static final JSONArray metaProperties = new JSONArray()
				.put("speedLimit")
				.put("poiId")
				.put("minutesSinceLastUpdate")
				.put("lastUpdateUserName")
				.put("actionLength")
				.put("eventType")
				.put("priority");
		
		@DatabaseField(generatedId = true)
		private int id;
		
		@DatabaseField(canBeNull = false, columnName = "poiId")
		private long poiId;
		
		/**
		 * foreignAutoRefresh loads the whole location whenever this row is read, while the
		 * response below loads only its id.
		 */
		@DatabaseField(columnName= "location_id", foreign = true, foreignAutoRefresh = true)
		private VMLogLocation location;
		
		@DatabaseField(columnName= "community_response_id", foreign = true, foreignAutoRefresh = false)
		private VMLogCommunityResponse communityResponse;
		
	    @DatabaseField(columnName = "map_matching_location_id", foreign = true, foreignAutoRefresh = true)
	    private VMLogLocation mapMaptchingLocation;
		
		/**
		 * Stores a JSON array as text with no field names; metaProperties gives the meaning of
		 * each position.
		 */
		@DatabaseField(canBeNull = true, columnName = "properties")
		private String properties;
		
		public VMLogCommunityInstruction() {
			
		}
		
		public VMLogCommunityInstruction(final VMLogCommunityResponse response, final CommunityInstruction instruction ) {
		    
		    // The row is handed to the facade before any field is set, so at that point it holds
		    // only defaults. VMLogCommunityResponse.addInstructions saves the instance again after
		    // construction, and that save carries the filled fields.
		    VMLoggingOrmFacade.getInstance().addOrUpdateCommunityInstruction(this);
		    
			communityResponse = response;
			// A missing bearing becomes -1. A present one is cut to a whole number by intValue, so
			// 87.9 is logged as 87.0.
			final float bearing = instruction.getBearing() != null ? instruction.getBearing().intValue() : -1;
			location = new VMLogLocation(createLocation(instruction.getLatitude(), instruction.getLongitude(), bearing));
			location.setSession(response.getSession());
			poiId = instruction.getPoiId();
			// The VMLogLocation constructor already saved the location before setSession, so this
			// second save is what stores the session link.
			VMLoggingOrmFacade.getInstance().addOrUpdateLocation(location);
			properties = addProperties(instruction);
		}

		private String addProperties(final CommunityInstruction instruction) {
			final JSONArray properties = new JSONArray();
			// A missing user name is written as the string "null", and a missing event type as -1,
			// so the array always keeps seven entries.
			final String username = instruction.getLastUpdateUserName() != null ? instruction.getLastUpdateUserName() : "null";
			final int eventType = instruction.getEventType() != null ? instruction.getEventType().getType() : -1; 
			properties
				.put(instruction.getSpeedLimit())
				.put(instruction.getPoiId())
				.put(instruction.getMinutesSinceLastUpdate())
				.put(username)
				.put(instruction.getActionLength())
				.put(eventType)
				.put(instruction.getPriority());
			
			return properties.toString();
		}

		/**
		 * Builds a plain Location under a fixed provider name, used only to feed the VMLogLocation
		 * constructor.
		 */
		private Location createLocation(final double latitude, final double longitude, final float bearing) {
			final Location location = new Location("com.garvetor.android.android.corelocation_for_computation");
			
	        location.setLatitude(latitude);
	        location.setLongitude(longitude);
	        location.setBearing(bearing);
			return location;
		}
		
		/**
		 * Adds the map-matched position of the same POI as a second location tied to the
		 * response's session. The caller must save this row afterwards, as
		 * VMLogCommunityResponse.updateInstruction does.
		 */
		public VMLogCommunityInstruction update(final VMLogCommunityResponse response, 
				final CommunityBaseInstruction instruction) {
			mapMaptchingLocation = new VMLogLocation(createLocation(instruction.getLatitude(), instruction.getLongitude(), instruction.getBearing()));
			mapMaptchingLocation.setSession(response.getSession());
			VMLoggingOrmFacade.getInstance().addOrUpdateLocation(mapMaptchingLocation);
			return this;
		}
		
		public int getId() {
			return id;
		}

		/**
		 * Writes "location" and "mmLocation" only when those locations are set, and parses the
		 * stored properties text back into an array. A JSONException is rethrown unchecked.
		 */
		public JSONObject getJson() {
			final JSONObject jsonObject = new JSONObject();
			try {
			    
				if (location != null) {
					jsonObject.putOpt("location", location.getID());
				}
				if (mapMaptchingLocation != null) {
					jsonObject.putOpt("mmLocation", mapMaptchingLocation.getID());
				}
				
				if (properties != null) {
					final JSONArray props = new JSONArray(properties);
					jsonObject.put("properties", props);
				}
				
				
				
				return jsonObject;
			} catch (final JSONException e) {
				throw new RuntimeException(e);
			}
		}

		public void setLocation(final VMLogLocation location) {
			this.location = location;
			
		}

        public void setMapMaptchingLocation(final VMLogLocation mapMaptchingLocation) {
            this.mapMaptchingLocation = mapMaptchingLocation;
            
        }
}
