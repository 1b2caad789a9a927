/*
 * Keeps one SQLite database of traffic event codes and their wordings through ORMLite, plus an
 * update frequency in the default shared preferences. createFromApplicationContext must run before
 * getInstance, which otherwise returns null; the constructor fetches one DAO per table and
 * onCreate makes both tables. The save methods only insert, so replacing data means clearing the
 * matching table first. getTrafficEvent joins a code to its picto image and its wording and gives
 * null when any part is missing.
 */
package com.garvetor.android.alert.facade;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.garvetor.android.alert.domain.TrafficEvent;
import com.garvetor.android.alert.domain.TrafficEventCode;
import com.garvetor.android.alert.domain.TrafficEventWording;
import com.garvetor.android.alert.util.AlertUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TrafficOrmFacade extends OrmLiteSqliteOpenHelper {

    public static String TRAFFIC_EVENT_UPDATE_FREQ_KEY = "TRAFFIC_EVENT_UPDATE_FREQ_KEY";

    /**
     * Value in seconds returned when no frequency has been saved yet.
     */
    private static long TRAFFIC_EVENT_UPDATE_DEFAULT_VALUE = 180;

    /** dao for trafic events. */
    private Dao<TrafficEventCode, String> trafficEventDao;

    /** dao for Wordings. */
    private Dao<TrafficEventWording, String> wordingDao;

    /** static name. */
    private static final String DATABASE_NAME = "traffic_event_db";

    /** current instance. */
    private static TrafficOrmFacade instance;

    /**
     * Set by createFromApplicationContext and read by getTrafficEvent to load picto images.
     */
    private static Context applicationContext;

    /**
     * Private, so instances come only from createFromApplicationContext. A failed DAO lookup
     * becomes IllegalArgumentException, so construction fails instead of leaving a null DAO.
     */
    private TrafficOrmFacade(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, 1);
        try {
            trafficEventDao = (Dao<TrafficEventCode, String>) this.getDao(TrafficEventCode.class);
            wordingDao = (Dao<TrafficEventWording, String>) this.getDao(TrafficEventWording.class);
        } catch (SQLException e) {
            throw new IllegalArgumentException("Cannot");
        }

    }

    /**
     * 
     * @return instance of database manager
     */
    public static TrafficOrmFacade getInstance() {
        // Returns null until createFromApplicationContext has run.
        return instance;
    }

    /**
     * build singleton instance.
     * 
     * @param context application contex
     */
    public static void createFromApplicationContext(Context context) {
        // Only the first call builds the instance; later calls, even with another context, keep
        // the first one.
        if (instance == null) {
            applicationContext = context.getApplicationContext();
            instance = new TrafficOrmFacade(applicationContext);
        }
    }

    /**
     * Save tmc database update freq in sharedprecerence.
     * 
     * @param context application context
     * @param seconde freq in seconde
     */
    public static void saveTrafficEventUpdateFrequency(Context context, long seconde) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putLong(TRAFFIC_EVENT_UPDATE_FREQ_KEY, seconde).commit();
    }

    /**
     * @param context application context
     * @return Tmc database update freq in seconde
     */
    public static long getTrafficEventUpdateFrequency(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong(TRAFFIC_EVENT_UPDATE_FREQ_KEY, TRAFFIC_EVENT_UPDATE_DEFAULT_VALUE);
    }

    // ***********************************************************************************
    // Database creation
    // ***********************************************************************************

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists leaves an existing table and its rows in place.
            TableUtils.createTableIfNotExists(connectionSource, TrafficEventCode.class);
            TableUtils.createTableIfNotExists(connectionSource, TrafficEventWording.class);
        } catch (SQLException e) {
            throw new IllegalArgumentException("Cannot");
        }
    }

    /**
     * The constructor fixes the schema version at 1; this method changes no table if that version
     * is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Empty.
    }


    // ***********************************************************************************
    // Communication with database
    // ***********************************************************************************

    /**
     * store wordings in database.
     * 
     * @param wordings list of wordings to persist
     */
    public void saveTrafficWordings(final List<TrafficEventWording> wordings) {
        try {

            // Runs all inserts inside one ORMLite batch call. create inserts new rows, so a
            // refWording already stored fails, stops the loop, and the error is only printed.
            wordingDao.callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() throws Exception {

                    for (TrafficEventWording wording : wordings) {
                        wordingDao.create(wording);
                    }
                    return null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param events events codes to persist
     * 
     */
    public void saveTrafficEvents(final List<TrafficEventCode> events) {
        try {
            // Same batch insert as for wordings; refEvent is the primary key, so a duplicate fails
            // the same way.
            trafficEventDao.callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() throws Exception {

                    for (TrafficEventCode code : events) {
                        trafficEventDao.create(code);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clear database table.
     */
    public void clearTrafficEventsWordings() {
        // A delete builder with no where clause removes every row of the table.
        DeleteBuilder<TrafficEventWording, String> db = wordingDao.deleteBuilder();
        try {
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * clear database table.
     */
    public void clearTrafficEvents() {
        DeleteBuilder<TrafficEventCode, String> db = trafficEventDao.deleteBuilder();
        try {
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return database content
     */
    public List<TrafficEventCode> getTrafficEventCodeDistinctByCodePicto() {

        List<TrafficEventCode> results = new ArrayList<TrafficEventCode>();

        try {
            // Selects only distinct refPicto values, so each returned object has only refPicto
            // filled and its other fields stay 0. Rows (1,5,10), (2,5,11), (3,7,12) give two
            // objects, with refPicto 5 and 7. On SQLException the empty list is returned.
            results = trafficEventDao.queryBuilder().distinct().selectColumns(TrafficEventCode.REF_PICTO).query();
        } catch (SQLException e) {
        }
        return results;
    }


    /**
     * get wording and picto image for msr code.
     * 
     * @param msrId code
     * @return traffic event to display
     */
    public TrafficEvent getTrafficEvent(int msrId) {

        TrafficEvent result = new TrafficEvent();

        try {

            // The DAO key type is String, so the int id is converted first; no matching row yields
            // null.
            TrafficEventCode code = this.trafficEventDao.queryForId(String.valueOf(msrId));
            if (code == null) {
                result = null;
            } else {

                // The image is loaded by the code's picto reference; a null image makes the whole
                // result null.
                Bitmap img = AlertUtils.getTrafficEventImage(applicationContext, code.getRefPicto());
                if (img == null) {
                    result = null;
                } else {
                    result.setPicto(img);
                    // The wording is looked up by the code's refWording, again converted to the
                    // DAO's String key.
                    TrafficEventWording wording = this.wordingDao.queryForId(String.valueOf(code.getRefWording()));
                    if (wording == null) {
                        result = null;
                    } else {
                        result.setWording(wording.getWording());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including one from image loading, ends in null, so callers get either
            // null or an event with both picto and wording set.
            result = null;
        }

        return result;
    }

}
