/*
 * Keeps the single OrmLite-backed SQLite database "roaming" that stores logged sessions and
 * everything recorded under them: roaming responses with their snapshots and properties,
 * locations, events, and community responses with their instructions. createFromApplicationContext
 * must run once before getInstance returns anything but null. The constructor opens one DAO per
 * entity table, and every public method goes through those DAOs. Writes are create-or-update by
 * id, and reads filter child rows by a foreign-key column such as session_id or
 * roaming_response_id. removeSession walks that same tree child-first before deleting the session,
 * and each SQLException is rethrown unchecked, so callers never handle checked errors.
 */
package com.garvetor.android.roamingcore.facade;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.garvetor.android.roamingcore.domain.logging.LogCommunityInstruction;
import com.garvetor.android.roamingcore.domain.logging.LogCommunityResponse;
import com.garvetor.android.roamingcore.domain.logging.LogEvent;
import com.garvetor.android.roamingcore.domain.logging.LogLocation;
import com.garvetor.android.roamingcore.domain.logging.LogProperty;
import com.garvetor.android.roamingcore.domain.logging.LogRoamingResponse;
import com.garvetor.android.roamingcore.domain.logging.LogSession;
import com.garvetor.android.roamingcore.domain.logging.LogSnapshot;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for creating and managing database for session and roaming response logging
 */
public class RoamingLoggingOrmFacade extends OrmLiteSqliteOpenHelper {
	
	private static final String TAG = RoamingLoggingOrmFacade.class.getSimpleName();
	/**
	 * Singleton instance, null until createFromApplicationContext runs.
	 */
	private static RoamingLoggingOrmFacade roamingLoggingOrmFacade;
	public final static String DATABASE_NAME = "roaming";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the database file; raising it
	 * makes an existing database go through onUpgrade instead of onCreate.
	 */
	public final static int DATABASE_VERSION = 4;
	
	/**
	 * One DAO per table, all created in the constructor; the first six are keyed by String ids,
	 * the two community DAOs by Integer ids.
	 */
	private Dao<LogSession, String> sessionsDAO;
	private Dao<LogRoamingResponse, String> roamingResponseDAO;
	private Dao<LogLocation, String> locationDAO;
	private Dao<LogProperty, String> propertyDAO;
	private Dao<LogSnapshot, String> snapshotDAO;
	private Dao<LogEvent, String> eventDAO;
	private Dao<LogCommunityResponse, Integer> communityResponseDao;
	private Dao<LogCommunityInstruction, Integer> communityInstructionDao;
	
	/**
	 * Indicate that database has been upgrade from current version
	 */
	private boolean isUpgraded = false;

	/**
	 * Private constructor, instances are created through createFromApplicationContext
	 * 
     * @param context Application context
	 */
	private RoamingLoggingOrmFacade( Context context ) {
		super( context, DATABASE_NAME, null, DATABASE_VERSION );

		// Any failure here becomes IllegalArgumentException("Cannot"), so construction either
		// yields all eight DAOs or throws.
		try {
			sessionsDAO = getDao( LogSession.class );
			roamingResponseDAO = getDao( LogRoamingResponse.class );
			locationDAO = getDao( LogLocation.class );
			propertyDAO = getDao( LogProperty.class );
			snapshotDAO = getDao( LogSnapshot.class );
			eventDAO = getDao( LogEvent.class );
			communityResponseDao = getDao(LogCommunityResponse.class);
			communityInstructionDao = getDao(LogCommunityInstruction.class);
		} catch ( SQLException e ) {
			throw new IllegalArgumentException("Cannot");
		}
	}

	public static void createFromApplicationContext( Application applicationContext ) {
		// Only the first call creates the instance; later calls, even with another Application,
		// keep the existing one.
		if ( roamingLoggingOrmFacade == null ) {
			roamingLoggingOrmFacade = new RoamingLoggingOrmFacade( applicationContext );
		}
	}

	/**
	 * Returns null if createFromApplicationContext has not been called yet.
	 */
	public static RoamingLoggingOrmFacade getInstance() {
		return roamingLoggingOrmFacade;
	}

	@Override
	public void onCreate( SQLiteDatabase database, ConnectionSource connectionSource ) {
		// createTableIfNotExists leaves an existing table as it is, so on a database where some
		// tables already exist only the missing ones are added.
		try {
			TableUtils.createTableIfNotExists( connectionSource, LogSession.class );
			TableUtils.createTableIfNotExists( connectionSource, LogRoamingResponse.class );
			TableUtils.createTableIfNotExists( connectionSource, LogSnapshot.class );
			TableUtils.createTableIfNotExists( connectionSource, LogLocation.class );
			TableUtils.createTableIfNotExists( connectionSource, LogProperty.class );
			TableUtils.createTableIfNotExists( connectionSource, LogEvent.class );
			TableUtils.createTableIfNotExists(connectionSource, LogCommunityInstruction.class);
			TableUtils.createTableIfNotExists(connectionSource, LogCommunityResponse.class);
		} catch ( SQLException e ) {
			throw new IllegalArgumentException( "Cannot" );
		}
	}

	@Override
	public void onUpgrade( SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion ) {
		// No table is altered or recreated here; the upgrade is only recorded so that isUpgraded()
		// reports it for the lifetime of this instance.
		isUpgraded = true;
	}

	public boolean isUpgraded() {
		return isUpgraded;
	}

	/**
	 * Create a new row in Session database or update entity if already exists.
	 *
	 * @param session LogSession to add
	 */
	public void addOrUpdateSession( LogSession session ) {
		// createOrUpdate inserts when no row has the session's id and updates that row otherwise;
		// SQLException becomes an unchecked RuntimeException, the same pattern every add method
		// below follows.
		try {
			sessionsDAO.createOrUpdate( session );
		} catch ( SQLException e ) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * List all LogSession from database.
	 *
	 * @return List of LogSession from database
	 */
	public List<LogSession> getListSessions() {
		List<LogSession> tmp = new ArrayList<LogSession>();
		// The empty list assigned above is never returned: either queryForAll's result comes back
		// or the exception is rethrown.
		try {
			tmp = sessionsDAO.queryForAll();
		} catch ( SQLException e ) {
            throw new RuntimeException(e);
		}
		return tmp;
	}

	public void addOrUpdateRoamingResponse( LogRoamingResponse logRoamingResponse ) {
		try {
			roamingResponseDAO.createOrUpdate( logRoamingResponse );
		} catch ( SQLException e ) {
            throw new RuntimeException(e);
		}
	}

	/**
	 * Get list of RoamingResponse for specified logSession.
	 *
	 * @return List of RoamingResponse
	 */
	public List<LogRoamingResponse> listRoamingResponsesForSession( LogSession logSession ) {
		List<LogRoamingResponse> list = new ArrayList<>();
		try {
			// Filters on the session_id column with logSession.getId(), so the session must
			// already carry its id; a session with no stored responses gives an empty list.
			list = roamingResponseDAO.query( roamingResponseDAO.queryBuilder()
					.where()
					.eq( "session_id", logSession.getId() )
					.prepare() );
		} catch ( SQLException e ) {
            throw new RuntimeException(e);
		}
		return list;
	}
	
	public List<LogLocation> listLocationsForSession( LogSession logSession ) {
		List<LogLocation> list = new ArrayList<>();
		try {
			list = locationDAO.query( locationDAO.queryBuilder()
					.where()
					.eq( "session_id", logSession.getId() )
					.prepare() );
		} catch ( SQLException e ) {
            throw new RuntimeException(e);
		}
		return list;
	}

    public LogSession getSessionById( int id ) {
        try {
            // If no session has this id the query returns an empty list and get(0) throws
            // IndexOutOfBoundsException, which is not caught here.
            return sessionsDAO.query( sessionsDAO.queryBuilder()
                    .where()
                    .eq( "id", id )
                    .prepare() ).get( 0 );
        } catch ( SQLException e ) {
            throw new RuntimeException( e );
        }
    }

    public void addOrUpdateSnapshot( LogSnapshot logsnapshot ) {
        try {
            snapshotDAO.createOrUpdate( logsnapshot );
        } catch ( SQLException e ) {
            throw new RuntimeException(e);
        }
    }

    public List<LogSnapshot> listSnapshotsForRoamingResponse( LogRoamingResponse logRoamingResponse ) {
        List<LogSnapshot> list = new ArrayList<>();
        try {
            // Snapshots belong to a roaming response rather than a session, so they are looked up
            // by roaming_response_id.
            list = snapshotDAO.query( snapshotDAO.queryBuilder()
                    .where()
                    .eq( "roaming_response_id", logRoamingResponse.getId() )
                    .prepare() );
        } catch ( SQLException e ) {
            throw new RuntimeException(e);
        }
        return list;
    }

    public void addOrUpdateLocation( LogLocation logLocation ) {
        try {
            locationDAO.createOrUpdate( logLocation );
        } catch ( SQLException e ) {
            throw new RuntimeException(e);
        }
    }

    public void removeSession( LogSession session ) {
        // Deletes run child-first: locations; then, for each roaming response, its snapshots, its
        // properties and the response; then, for each community response, its properties, each
        // instruction's properties and the instruction, then the response; the session goes last.
        // Each delete is a separate statement with no enclosing transaction, so an SQLException
        // partway leaves the earlier deletions in place before it is rethrown.
        try {
            DeleteBuilder<LogLocation, String> builder = locationDAO.deleteBuilder();
            builder.where().eq( "session_id", session.getId() );
            builder.delete();

            // Responses are listed before their rows are removed so their ids are still available
            // for the snapshot and property deletes.
            List<LogRoamingResponse> responses = listRoamingResponsesForSession( session );
            for ( LogRoamingResponse response : responses ) {
                DeleteBuilder<LogSnapshot, String> deleteBuilder = snapshotDAO.deleteBuilder();
                deleteBuilder.where().eq( "roaming_response_id", response.getId() );
                deleteBuilder.delete();

                DeleteBuilder<LogProperty, String> deletePropBuilder = propertyDAO.deleteBuilder();
                deletePropBuilder.where().eq( "roaming_response_id", response.getId() );
                deletePropBuilder.delete();

                roamingResponseDAO.delete( response );
            }
            
            List<LogCommunityResponse> communityResponses = listCommunityResponsesForSession(session);
            for (LogCommunityResponse communityResponse : communityResponses) {
                deleteProperty("community_response_id", communityResponse.getId());
                for (LogCommunityInstruction instruction : communityResponse.getInstructions()) {
                	deleteProperty("community_instruction_id", instruction.getId());
                	communityInstructionDao.delete(instruction);
                }
                communityResponseDao.delete(communityResponse);
            }
            sessionsDAO.delete( session );
        } catch ( SQLException e ) {
            throw new RuntimeException( e );
        }
    }

    /**
     * Removes every property row whose given column equals value; removeSession calls it with both
     * community_response_id and community_instruction_id.
     */
    private void deleteProperty( String columnName, Object value ) throws SQLException {
        DeleteBuilder<LogProperty, String> deletePropBuilder = propertyDAO.deleteBuilder();
        deletePropBuilder.where().eq( columnName, value );
        deletePropBuilder.delete();
    }

    public void addOrUpdateEvent( LogEvent event ) {
        try {
            eventDAO.createOrUpdate( event );
        } catch ( SQLException e ) {
            throw new RuntimeException( e );
        }
    }

    public List<LogEvent> listRoamingEventsForSession( LogSession logSession ) {
        List<LogEvent> list = new ArrayList<LogEvent>();
        try {
            list = eventDAO.query( eventDAO.queryBuilder()
                    .where()
                    .eq( "session_id", logSession.getId() )
                    .prepare() );
        } catch ( SQLException e ) {
            throw new RuntimeException(e);
        }
        return list;
    }

	public void addOrUpdateCommunityInstruction( LogCommunityInstruction logCommunityInstruction ) {
		try {
			communityInstructionDao.createOrUpdate( logCommunityInstruction );
		} catch ( SQLException e ) {
            throw new RuntimeException(e);
		}
	}

    public void addOrUpdateProperty(LogProperty property) {
        try {
            propertyDAO.createOrUpdate(property);
        } catch ( SQLException e ) {
            throw new RuntimeException(e);
        }
    }

	public void addOrUpdateCommunityResponse( LogCommunityResponse logCommunityResponse ) {
		try {
			communityResponseDao.createOrUpdate( logCommunityResponse );
		} catch ( SQLException e ) {
            throw new RuntimeException(e);
		}
	}

	public List<LogCommunityInstruction> listCommunityInstructionForResponse( LogCommunityResponse logCommunityResponse ) {
		List<LogCommunityInstruction> list = new ArrayList<LogCommunityInstruction>();
		try {
			// Returns all instructions whose community_response_id equals the response id, or an
			// empty list when there are none.
			list = communityInstructionDao.queryForEq( "community_response_id", logCommunityResponse.getId() );
		} catch ( SQLException e ) {
            throw new RuntimeException(e);
		}
		return list;
	}
	
	public List<LogCommunityResponse> listCommunityResponsesForSession( LogSession logSession ) {
		List<LogCommunityResponse> list = new ArrayList<LogCommunityResponse>();
		try {
			list = communityResponseDao.queryForEq( "session_id", logSession.getId() );
		} catch ( SQLException e ) {
            throw new RuntimeException(e);
		}
		return list;
	}

	/**
	 * key is used directly as a column name in the where clause; queryForFirst returns the first
	 * instruction matching both conditions, or null when none does.
	 */
	public LogCommunityInstruction getCommunityInstruction( LogCommunityResponse response, String key, Object value ) {
		LogCommunityInstruction instruction = null;
		try {
			instruction = communityInstructionDao.queryForFirst( communityInstructionDao.queryBuilder()
					.where()
					.eq( "community_response_id", response.getId() )
					.and()
					.eq( key, value )
					.prepare() );
			
		} catch ( SQLException e ) {
            throw new RuntimeException(e);
		}
		return instruction;
	}
}
