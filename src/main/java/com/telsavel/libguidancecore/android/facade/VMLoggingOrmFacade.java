/*
 * Keeps guidance logging data in a local SQLite database through ORMLite: sessions, itineraries,
 * snapshots, locations, properties and traffic events. A single instance is created by
 * createFromApplicationContext, and getInstance returns it, or null before that call. The
 * constructor fetches one DAO per entity; onCreate creates the tables; each later read or write
 * goes through those DAOs and rethrows SQLException as an unchecked exception. Locations and
 * itineraries point to a session through session_id, while snapshots, properties and traffic
 * events point to an itinerary through itinerary_id. removeSession relies on those links to delete
 * child rows before their parents.
 */
package com.telsavel.libguidancecore.android.facade;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.telsavel.libguidancecore.android.domain.logging.VMLogItinerary;
import com.telsavel.libguidancecore.android.domain.logging.VMLogLocation;
import com.telsavel.libguidancecore.android.domain.logging.VMLogProperty;
import com.telsavel.libguidancecore.android.domain.logging.VMLogSession;
import com.telsavel.libguidancecore.android.domain.logging.VMLogSnapshot;
import com.telsavel.libguidancecore.android.domain.logging.VMLogTrafficEvent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class VMLoggingOrmFacade extends OrmLiteSqliteOpenHelper {
	
	private static final String TAG = VMLoggingOrmFacade.class.getSimpleName();
	
	private static final String DATABASE_DIRECTORY = "databases";
	public static final String DATABASE_NAME = "logging";
	/**
	 * When this number is above the version stored on the device, SQLiteOpenHelper calls
	 * onUpgrade, which here only raises isUpgraded and leaves the tables untouched.
	 */
	private static final int DATABASE_VERSION = 4;
	/**
	 * Stays false until the database is first opened and found at an older version, because
	 * SQLiteOpenHelper runs onUpgrade lazily on that first open.
	 */
	private boolean isUpgraded = false;
	
	private static VMLoggingOrmFacade loggingOrmFacade;
	private  Dao<VMLogSession, String> sessionsDAO;
	private  Dao<VMLogItinerary,String> itineraryDAO;
	private  Dao<VMLogLocation,String> locationDAO; 
	private  Dao<VMLogProperty,String> propertyDAO;
	private  Dao<VMLogSnapshot,String> snapshotDAO;
	private  Dao<VMLogTrafficEvent,String> trafficEventDAO;
	
	/**
	 * Only the first call creates the helper; later calls are ignored, even with a different
	 * Application.
	 */
	public static void createFromApplicationContext(Application applicationContext){
		if(loggingOrmFacade == null){
			loggingOrmFacade = new VMLoggingOrmFacade(applicationContext);
			
		}
	}

	/**
	 * The DAOs are fetched once here and reused by every method; any SQLException becomes an
	 * IllegalArgumentException, so creation fails outright instead of leaving null DAOs.
	 */
	private VMLoggingOrmFacade(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
		try {
			sessionsDAO = getDao(VMLogSession.class);
			itineraryDAO = getDao(VMLogItinerary.class);
			locationDAO = getDao(VMLogLocation.class);
			propertyDAO = getDao(VMLogProperty.class);
			snapshotDAO = getDao(VMLogSnapshot.class);
			trafficEventDAO= getDao(VMLogTrafficEvent.class);
		} catch (SQLException e) {
			throw new IllegalArgumentException("Cannot");
		}
	}
	
	
	/**
	 * Returns null until createFromApplicationContext has run.
	 */
	public static VMLoggingOrmFacade getInstance(){
		return loggingOrmFacade;
	}
	
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try{
			TableUtils.createTableIfNotExists(connectionSource, VMLogSession.class);
			TableUtils.createTableIfNotExists(connectionSource, VMLogItinerary.class);
			TableUtils.createTableIfNotExists(connectionSource, VMLogSnapshot.class);
			TableUtils.createTableIfNotExists(connectionSource, VMLogLocation.class);
			TableUtils.createTableIfNotExists(connectionSource, VMLogProperty.class);
			TableUtils.createTableIfNotExists(connectionSource, VMLogTrafficEvent.class);
		}catch (SQLException e) {
			throw new IllegalArgumentException("Cannot");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		isUpgraded = true;
	}
	
	public boolean isUpgraded(){
		return isUpgraded;
	}
	
	/**
	 * createOrUpdate updates the row when the entity's id already exists and inserts it otherwise,
	 * so the same call serves for new and changed sessions.
	 */
	public void addOrUpdateSession(VMLogSession session){
		try {
			sessionsDAO.createOrUpdate(session);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	public List<VMLogSession> getListSessions(){
		List<VMLogSession> listSessions = new ArrayList<VMLogSession>();
		try {
			// The empty list created above is replaced by the query result, so it is only a
			// placeholder.
			listSessions = sessionsDAO.queryForAll();
			return listSessions;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	public void addOrUpdateItinerary(VMLogItinerary VMLogItinerary){
		try {
			itineraryDAO.createOrUpdate(VMLogItinerary);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	public List<VMLogItinerary> listItinerariesForSession(VMLogSession session){
		List<VMLogItinerary> list = new ArrayList<VMLogItinerary>();
		try {
			
			// Filters on the session_id column, so only itineraries linked to this session come
			// back, and an empty list if there are none.
			list = itineraryDAO.query(itineraryDAO.queryBuilder().where().eq("session_id", session.getId()).prepare());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return list;
	}
	
	public List<VMLogLocation> listLocationsForSession(VMLogSession session){
		List<VMLogLocation> list= new ArrayList<VMLogLocation>();
		try {
			
			list = locationDAO.query(locationDAO.queryBuilder().where().eq("session_id", session.getId()).prepare());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return list;
	}
	
	public VMLogSession getSessionById(int idSession){
		VMLogSession session = null;
		try {
			// get(0) throws IndexOutOfBoundsException when no session has this id, so a missing id
			// never returns null.
			session = sessionsDAO.query(sessionsDAO.queryBuilder().where().eq("id", idSession).prepare()).get(0);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return session;
	}
	
	public void addOrUpdateSnapshot(VMLogSnapshot logsnapshot){
		try {
			snapshotDAO.createOrUpdate(logsnapshot);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	public long countSnapshotsForItinerary(VMLogItinerary vmLogItinerary){
		long count = 0l;
		try {
			// setCountOf(true) turns the query into a row count, which countOf needs; rows are
			// counted without being loaded.
			count = snapshotDAO.countOf(snapshotDAO.queryBuilder().setCountOf(true).where().eq("itinerary_id", vmLogItinerary.getId()).prepare());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return count;
	}
	
	public List<VMLogSnapshot> listSnapshotsForItinerary(VMLogItinerary vmLogItinerary){
		List<VMLogSnapshot> listSnapshots = new ArrayList<VMLogSnapshot>();
		try {
			listSnapshots = snapshotDAO.query(snapshotDAO.queryBuilder().where().eq("itinerary_id", vmLogItinerary.getId()).prepare());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return listSnapshots;
	}
	
	public List<VMLogTrafficEvent> listTrafficEventForItinerary(VMLogItinerary vmLogItinerary){
		List<VMLogTrafficEvent> listTrafficEvents = new ArrayList<VMLogTrafficEvent>();
		try {
			listTrafficEvents = trafficEventDAO.query(trafficEventDAO.queryBuilder().where().eq("itinerary_id", vmLogItinerary.getId()).prepare());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return listTrafficEvents;
	}

	public void addOrUpdateLocation(VMLogLocation vmLogLocation) {
		try {
			locationDAO.createOrUpdate(vmLogLocation);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Order matters: locations go first, then each itinerary's snapshots and properties before the
	 * itinerary row, and the session row last.
	 */
	public void removeSession(VMLogSession session){
		try {
			DeleteBuilder<VMLogLocation, String> deleteLocationBuilder = locationDAO.deleteBuilder();
			deleteLocationBuilder.where().eq("session_id", session.getId());
			deleteLocationBuilder.delete();
			// Itineraries are loaded before any of them is deleted, so the loop iterates over a
			// fixed list.
			List<VMLogItinerary> itineraries = listItinerariesForSession(session);
			for (VMLogItinerary vmLogItinerary : itineraries) {
				DeleteBuilder<VMLogSnapshot, String> deleteSnapshot = snapshotDAO.deleteBuilder();
				deleteSnapshot.where().eq("itinerary_id", vmLogItinerary.getId());
				deleteSnapshot.delete();
				DeleteBuilder<VMLogProperty, String> deleteProperties = propertyDAO.deleteBuilder();
				deleteProperties.where().eq("itinerary_id", vmLogItinerary.getId());
				deleteProperties.delete();
				itineraryDAO.delete(vmLogItinerary);
			}
			// Runs only after every child deletion above has succeeded; an exception part way
			// leaves the earlier deletions in place.
			sessionsDAO.delete(session);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void addOrUpdateTrafficEvent(VMLogTrafficEvent event){
		try {
			trafficEventDAO.createOrUpdate(event);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
