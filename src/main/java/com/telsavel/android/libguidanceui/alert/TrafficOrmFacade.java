/*
 * Stores traffic event codes and their wordings in a local SQLite database through ORMLite, and
 * keeps an update frequency in the default shared preferences. One instance is built by
 * createFromApplicationContext and read back through getInstance, which returns null until that
 * call has run. The save methods only insert, so replacing a table's content needs the matching
 * clear method first. getTrafficEvent joins an event code to its picture and its wording by two id
 * lookups, using the application context saved at creation to load the picture.
 */
package com.telsavel.android.libguidanceui.alert;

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
import com.telsavel.android.libguidanceui.alert.domain.TrafficEventCode;
import com.telsavel.android.libguidanceui.alert.domain.TrafficEventSnapshot;
import com.telsavel.android.libguidanceui.alert.domain.TrafficEventWording;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TrafficOrmFacade extends OrmLiteSqliteOpenHelper
{
    /**
     * Preference key under which the update frequency is written and read by the two static
     * frequency methods.
     */
    public static String TRAFFIC_EVENT_UPDATE_FREQ_KEY = "TRAFFIC_EVENT_UPDATE_FREQ_KEY";

    /**
     * Returned by getTrafficEventUpdateFrequency when nothing has been stored under the key yet.
     */
    private static long TRAFFIC_EVENT_UPDATE_DEFAULT_VALUE = 180L;

    private static final String DATABASE_NAME = "traffic_event_db";

    /**
     * Set once by createFromApplicationContext; later calls keep this first instance.
     */
    private static TrafficOrmFacade instance;
    /**
     * Kept so getTrafficEvent can hand a context to AlertUtils when loading picture bitmaps.
     */
    private static Context applicationContext;

    /**
     * Event codes are keyed by a string id, so getTrafficEvent converts the int event reference
     * with String.valueOf before the lookup.
     */
    private Dao<TrafficEventCode, String> trafficEventDao;

    private Dao<TrafficEventWording, String> wordingDao;

    /**
     * Private so instances come only from createFromApplicationContext. Both DAOs are fetched
     * here, and a SQLException becomes an IllegalArgumentException, so construction fails outright
     * instead of leaving a DAO null.
     */
    private TrafficOrmFacade(Context context)
    {
        super(context.getApplicationContext(), DATABASE_NAME, null, 1);

        try
        {
            trafficEventDao = getDao(TrafficEventCode.class);
            wordingDao = getDao(TrafficEventWording.class);
        }
        catch (SQLException e)
        {
            throw new IllegalArgumentException("Cannot");
        }
    }

    public static TrafficOrmFacade getInstance()
    {
        return instance;
    }

    /**
     * Only the first call creates the instance; a later call with another context does nothing,
     * and the stored context stays the first one's application context.
     */
    public static void createFromApplicationContext(Context context)
    {
        if (instance == null)
        {
            applicationContext = context.getApplicationContext();
            instance = new TrafficOrmFacade(applicationContext);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase arg0, ConnectionSource arg1)
    {
        try
        {
            // Runs when the database file is first created; createTableIfNotExists leaves an
            // existing table untouched.
            TableUtils.createTableIfNotExists(arg1, TrafficEventCode.class);
            TableUtils.createTableIfNotExists(arg1, TrafficEventWording.class);
        }
        catch (SQLException e)
        {
            throw new IllegalArgumentException("Cannot");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, ConnectionSource arg1, int arg2, int arg3)
    {

    }

    /**
     * Inserts each wording inside one ORMLite batch task. create only inserts, so a wording whose
     * id already exists makes create throw, which stops the loop and is only printed. An empty
     * list does nothing.
     */
    public void saveTrafficWordings(final List<TrafficEventWording> wordings)
    {
        try
        {
            wordingDao.callBatchTasks(new Callable<Void>()
            {
                @Override
                public Void call() throws Exception
                {
                    for (TrafficEventWording trafficEventWording : wordings)
                    {
                        wordingDao.create(trafficEventWording);
                    }

                    return null;
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as saveTrafficWordings: inserts only, so clearTrafficEvents must run first when
     * reloading, and any failure is only printed.
     */
    public void saveTrafficEvents(final List<TrafficEventCode> events)
    {
        try
        {
            trafficEventDao.callBatchTasks(new Callable<Void>()
            {
                @Override
                public Void call() throws Exception
                {
                    for (TrafficEventCode trafficEventCode : events)
                    {
                        trafficEventDao.create(trafficEventCode);
                    }

                    return null;
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void clearTrafficEventsWordings()
    {
        // The delete builder has no where clause, so every wording row is removed.
        DeleteBuilder<TrafficEventWording, String> wordingDeleteBuilder = wordingDao.deleteBuilder();

        try
        {
            wordingDeleteBuilder.delete();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public void clearTrafficEvents()
    {
        // No where clause here either, so every event code row is removed; failures are only
        // printed.
        DeleteBuilder<TrafficEventCode, String> deleteBuilder = trafficEventDao.deleteBuilder();

        try
        {
            deleteBuilder.delete();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public List<TrafficEventCode> getTrafficEventCodeDistinctByCodePicto()
    {
        List<TrafficEventCode> results = new ArrayList<TrafficEventCode>();

        try
        {
            // Selects the refPicto column with DISTINCT, giving one entry per picture reference;
            // if the query fails, the empty list created above is returned.
            results = trafficEventDao.queryBuilder().distinct().selectColumns("refPicto").query();
        }
        catch (SQLException e)
        {
        }

        return results;
    }

    /**
     * Returns a snapshot only when all three lookups succeed: the event code by id, its bitmap
     * from AlertUtils, then its wording by refWording. A missing step or any exception gives null.
     * For example refEvent 12 reads code "12"; if its refWording is 40, wording "40" is read. A
     * code saved with refWording -1, the parser's default when a row has no wording column, looks
     * up id "-1".
     */
    public TrafficEventSnapshot getTrafficEvent(int refEvent)
    {
        TrafficEventSnapshot trafficEventSnapshot = new TrafficEventSnapshot();

        try
        {
            TrafficEventCode trafficEventCode = trafficEventDao.queryForId(String.valueOf(refEvent));

            if (trafficEventCode != null)
            {
                Bitmap pictoImage = AlertUtils.getTrafficEventImage(applicationContext, trafficEventCode.getRefPicto());

                if (pictoImage != null)
                {
                    trafficEventSnapshot.setPicto(pictoImage);

                    TrafficEventWording wording = wordingDao.queryForId(String.valueOf(trafficEventCode.getRefWording()));

                    if (wording != null)
                    {
                        trafficEventSnapshot.setWording(wording.getWording());
                    }
                    else
                    {
                        trafficEventSnapshot = null;
                    }
                }
                else
                {
                    trafficEventSnapshot = null;
                }
            }
            else
            {
                trafficEventSnapshot = null;
            }
        }
        catch (Exception e)
        {
            trafficEventSnapshot = null;
        }

        return trafficEventSnapshot;
    }

    public static void saveTrafficEventUpdateFrequency(Context context, long seconde)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // commit writes synchronously, so the value is stored before this method returns.
        sharedPreferences.edit().putLong(TRAFFIC_EVENT_UPDATE_FREQ_KEY, seconde).commit();
    }

    public static long getTrafficEventUpdateFrequency(Context context)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getLong(TRAFFIC_EVENT_UPDATE_FREQ_KEY, TRAFFIC_EVENT_UPDATE_DEFAULT_VALUE);
    }
}
