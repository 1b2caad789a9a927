/*
 * Keeps the logging database as a single shared SQLite helper built on ORMLite. It stores
 * sessions, itineraries, locations, properties, snapshots, traffic events, community responses and
 * community instructions, with one DAO per entity fetched once in the constructor.
 * createFromApplicationContext must run before getInstance, which returns null until then. Rows
 * link through foreign columns: session_id ties locations, itineraries and community responses to
 * a session, itinerary_id ties snapshots and traffic events to an itinerary, and
 * community_response_id ties instructions to a response. removeSession follows these links to
 * delete child rows before the session. Each public query or write method rethrows SQLException as
 * RuntimeException.
 */
package com.garvetor.android.guidancecore.facade;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.garvetor.android.guidancecore.domain.logging.VMLogCommunityInstruction;
import com.garvetor.android.guidancecore.domain.logging.VMLogCommunityResponse;
import com.garvetor.android.guidancecore.domain.logging.VMLogItinerary;
import com.garvetor.android.guidancecore.domain.logging.VMLogLocation;
import com.garvetor.android.guidancecore.domain.logging.VMLogProperty;
import com.garvetor.android.guidancecore.domain.logging.VMLogSession;
import com.garvetor.android.guidancecore.domain.logging.VMLogSnapshot;
import com.garvetor.android.guidancecore.domain.logging.VMLogTrafficEvent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class VMLoggingOrmFacade extends OrmLiteSqliteOpenHelper {


	/**
	 * Name of the DB.
	 */
	public static final String DATABASE_NAME = "logging";

	private static final String DATABASE_DIRECTORY = "databases";
	/**
	 * Passed to the helper's superclass; when the version stored on disk is lower, onUpgrade runs
	 * instead of onCreate.
	 */
	private static final int DATABASE_VERSION = 7;
	/**
	 * DAO of the VMLogSession entities.
	 */
	private Dao<VMLogSession, String> sessionsDAO;
	/**
	 * DAO of the VMLogItinerary entities.
	 */
	private Dao<VMLogItinerary, String> itineraryDAO;

	/**
	 * DAO of the VMLogLocation entities.
	 */
	private Dao<VMLogLocation, String> locationDAO;

	/**
	 * DAO of the VMLogProperty entities.
	 */
	private Dao<VMLogProperty, String> propertyDAO;

	/**
	 * DAO of the VMLogSnapshot entities.
	 */
	private Dao<VMLogSnapshot, String> snapshotDAO;

	/**
	 * DAO of the VMLogTrafficEvent entities.
	 */
	private Dao<VMLogTrafficEvent, String> trafficEventDAO;


	/**
	 * Community DAOs are keyed by Integer ids, unlike the String-keyed DAOs above.
	 */
	private Dao<VMLogCommunityResponse, Integer> communityResponseDAO;

	private Dao<VMLogCommunityInstruction, Integer> communityInstructionDAO;

	/**
	 * Singleton instance of the facade.
	 */
	private static VMLoggingOrmFacade loggingOrmFacade;

	/**
	 * logging tag.
	 */
	private static final String TAG = "VMLoggingOrmFacade";

	// constructeur privé
	private VMLoggingOrmFacade(Context context) {
		// Passing null selects the default cursor factory.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		// Getting every DAO here means later calls reuse them; any failure turns into an
		// IllegalArgumentException and no instance is created.
		try {
			sessionsDAO = getDao(VMLogSession.class);
			itineraryDAO = getDao(VMLogItinerary.class);
			locationDAO = getDao(VMLogLocation.class);
			propertyDAO = getDao(VMLogProperty.class);
			snapshotDAO = getDao(VMLogSnapshot.class);
			trafficEventDAO = getDao(VMLogTrafficEvent.class);
			communityResponseDAO = getDao(VMLogCommunityResponse.class);
			communityInstructionDAO = getDao(VMLogCommunityInstruction.class);
		}
		catch (SQLException e) {
			throw new IllegalArgumentException("Cannot");
		}
	}

	/**
	 * Create instance of VMLoggingOrmFacade from application context.
	 * 
	 * @param context application context.
	 */
	public static void createFromApplicationContext(Application context) {
		// Only the first call builds the helper; later calls are ignored, even with a different
		// context.
		if (loggingOrmFacade == null) {
			loggingOrmFacade = new VMLoggingOrmFacade(context);
		}
	}
	
	/**
	 * Return facade.
	 * 
	 * @return facade instance.
	 */
	public static VMLoggingOrmFacade getInstance() {
		return loggingOrmFacade;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// createTableIfNotExists leaves existing tables untouched, so running this on a
			// database that already has some tables does not fail.
			TableUtils.createTableIfNotExists(connectionSource, VMLogSession.class);
			TableUtils.createTableIfNotExists(connectionSource, VMLogItinerary.class);
			TableUtils.createTableIfNotExists(connectionSource, VMLogSnapshot.class);
			TableUtils.createTableIfNotExists(connectionSource, VMLogLocation.class);
			TableUtils.createTableIfNotExists(connectionSource, VMLogProperty.class);
			TableUtils.createTableIfNotExists(connectionSource, VMLogTrafficEvent.class);
			TableUtils.createTableIfNotExists(connectionSource, VMLogCommunityInstruction.class);
			TableUtils.createTableIfNotExists(connectionSource, VMLogCommunityResponse.class);
		} catch (SQLException e) {
			throw new IllegalArgumentException("Cannot");
		}
	}

	private boolean isUpgraded = false;

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Only records that an upgrade happened; no table is dropped or altered, so any schema
		// change must be handled by whoever checks isUpgraded.
		isUpgraded = true;
	}
	
	public boolean isUpgraded() {
		return isUpgraded;
	}
	
	public void addOrUpdateSession(VMLogSession session) {
		try {
			// createOrUpdate inserts the row when its id is not stored yet and updates it
			// otherwise.
			sessionsDAO.createOrUpdate(session);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	public List<VMLogSession> getListSessions() {
		List<VMLogSession> sessions = new ArrayList<VMLogSession>();
		try {
			// The empty list is replaced by the query result; it only matters if the query were
			// skipped.
			sessions = sessionsDAO.queryForAll();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		
		return sessions;
	}

	public void addOrUpdateItinerary(VMLogItinerary logItinerary) {
		try {
			itineraryDAO.createOrUpdate(logItinerary);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public List<VMLogItinerary> listItinerariesForSession(VMLogSession session) {
		List<VMLogItinerary> itineraries = new ArrayList<VMLogItinerary>();
		try {
			// Selects rows whose session_id column equals the session's id; an unknown id gives an
			// empty list.
			itineraries = itineraryDAO.query(itineraryDAO.queryBuilder().where()
					.eq("session_id", session.getId()).prepare());
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return itineraries;
	}

	public List<VMLogCommunityResponse> listCommunityResponsesForSession(
			VMLogSession session) {
		List<VMLogCommunityResponse> communityResponses = new ArrayList<VMLogCommunityResponse>();
		try {
			// queryForEq is a shorthand for the same single-column equality filter.
			communityResponses = communityResponseDAO.queryForEq("session_id",  session.getId());
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return communityResponses;
	}

	public List<VMLogLocation> listLocationsForSession(VMLogSession session) {
		List<VMLogLocation> locations = new ArrayList<VMLogLocation>();
		try {
			locations = locationDAO.query(locationDAO.queryBuilder().where()
					.eq("session_id", session.getId()).prepare());
		}
		catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return locations;
	}

	public VMLogSession getSessionById(final int id) {
		try {
			// get(0) throws IndexOutOfBoundsException when no session has this id, rather than
			// returning null.
			return sessionsDAO.query(
					sessionsDAO.queryBuilder().where()
					.eq("id", id).prepare()).get(0);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void addOrUpdateSnapshot(VMLogSnapshot logsnapshot) {
		try {
			snapshotDAO.createOrUpdate(logsnapshot);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public long countSnapshotsForItinerary(VMLogItinerary vmLogItinerary) {
		try {
			// setCountOf(true) makes the query return a row count, so no snapshot objects are
			// loaded.
			return snapshotDAO.countOf(
					snapshotDAO.queryBuilder().setCountOf(true).where()
					.eq("itinerary_id", vmLogItinerary.getId()).prepare());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}

	}

	public List<VMLogSnapshot> listSnapshotsForItinerary(VMLogItinerary vmLogItinerary) {
		List<VMLogSnapshot> snapshots = new ArrayList<VMLogSnapshot>();
		try {
			snapshots = snapshotDAO.query(
					snapshotDAO.queryBuilder().where()
					.eq("itinerary_id", vmLogItinerary.getId()).prepare());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return snapshots;
	}

	public List<VMLogTrafficEvent> listTrafficEventForItinerary(VMLogItinerary vmLogItinerary) {
		List<VMLogTrafficEvent> trafficEvents = new ArrayList<VMLogTrafficEvent>();
		try {
			trafficEvents = trafficEventDAO.query(
					trafficEventDAO.queryBuilder().where()
					.eq("itinerary_id", vmLogItinerary.getId()).prepare());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return trafficEvents;
	}

	public List<VMLogCommunityInstruction> listCommunityInstructionForResponse(
			VMLogCommunityResponse vmLogCommunityResponse) {
		List<VMLogCommunityInstruction> communityInstructions
			= new ArrayList<VMLogCommunityInstruction>();
		try {
			communityInstructions = communityInstructionDAO.queryForEq(
					"community_response_id", vmLogCommunityResponse.getId());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return communityInstructions;
	}

	public void addOrUpdateCommunityResponse(VMLogCommunityResponse communityResponse) {
		try {
			communityResponseDAO.createOrUpdate(communityResponse);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void addOrUpdateCommunityInstruction(VMLogCommunityInstruction communityInstruction) {
		try {
			communityInstructionDAO.createOrUpdate(communityInstruction);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void addOrUpdateLocation(VMLogLocation vmLogLocation) {
		try {
			locationDAO.createOrUpdate(vmLogLocation);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void removeSession(final VMLogSession session) {
		try {
			// Deletion goes from children to parent: first the session's locations, then per
			// itinerary its snapshots and properties, then per community response its properties
			// and instructions, and finally the session itself.
			DeleteBuilder<VMLogLocation, String> deleteLocationBuilder = locationDAO.deleteBuilder();
			deleteLocationBuilder.where().eq("session_id", session.getId());
			deleteLocationBuilder.delete();

			for (VMLogItinerary vmLogItinerary : listItinerariesForSession(session)) {
				DeleteBuilder<VMLogSnapshot, String> deleteSnapshot =
						snapshotDAO.deleteBuilder();
				deleteSnapshot.where().eq("itinerary_id", vmLogItinerary.getId());
				deleteSnapshot.delete();
				// Properties tied to the itinerary are removed before the itinerary row, so none
				// are left pointing at a deleted id.
				deleteProperty("itinerary_id", vmLogItinerary.getId());
				itineraryDAO.delete(vmLogItinerary);
			}

			for (VMLogCommunityResponse logCommunityResponse : listCommunityResponsesForSession(session)) {
				deleteProperty("response_id", logCommunityResponse.getId());
				// Instructions are taken from the response object's own list rather than queried,
				// and each one's properties are removed before the instruction row.
				for (VMLogCommunityInstruction instruction : logCommunityResponse.getInstructions()) {
					deleteProperty("instruction_id", instruction.getId());
					communityInstructionDAO.delete(instruction);
				}
				communityResponseDAO.delete(logCommunityResponse);
			}

			// Deleted last, after all child rows that reference its id are gone.
			sessionsDAO.delete(session);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deletes every property row whose given column equals the value; the caller picks the column
	 * (itinerary_id, response_id or instruction_id).
	 */
	private void deleteProperty(String fieldName, Object fieldValue) throws SQLException {
		DeleteBuilder<VMLogProperty, String> deleteProperties = propertyDAO.deleteBuilder();
		deleteProperties.where().eq(fieldName, fieldValue);
		deleteProperties.delete();
	}

	public void addOrUpdateTrafficEvent(VMLogTrafficEvent event) {
		try {
			trafficEventDAO.createOrUpdate(event);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void addOrUpdateProperty(VMLogProperty property) {
		try {
			propertyDAO.createOrUpdate(property);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	public VMLogCommunityInstruction getCommunityInstruction(
			VMLogCommunityResponse response, final String field, final Object value) {
		try {
			// Both filters must match; queryForFirst returns the first matching instruction, or
			// null when none does.
			return communityInstructionDAO.queryForFirst(communityInstructionDAO.queryBuilder().where()
					.eq("community_response_id", response.getId()).and()
					.eq(field, value).prepare());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	
	}
}
