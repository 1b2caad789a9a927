/*
 * Keeps favorite places in a SQLite database through ORMLite, as one helper created from the
 * application context and then fetched with getInstance. One favorite can be marked by storing its
 * id in the default shared preferences, where -1 means none, and listing the places sets each
 * place's in-memory flag from that id. Each place can have a PNG preview. saveMapViewInTempFile
 * writes a bitmap to a shared temp file, addFavoritePlace copies that file to one named after the
 * new id, loading decodes it back, and deletion removes it. The temp file must therefore be
 * written before a place is added, or the new place gets no preview or a stale one.
 */
package com.telsavel.android.michelintraffic.facade;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.michelintraffic.domain.FavoritePlace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class FavorisOrmFacade extends OrmLiteSqliteOpenHelper
{
	/** TAG */
    private static final String TAG = "FavorisOrmFacade";
	   
    private static final String DATABASE_NAME = "michelinTrafficDB";
    
    /**
     * Raising this number makes Android call onUpgrade, which only logs, so existing tables are
     * kept unchanged.
     */
    private static final int DATABASE_VERSION = 2;
    
    public static final String PREF_FAVORITE_USER_PLACE_ID = "favorite_user_place_id";
    
    private static final String TEMP_MAP_View_NAME = "temp_icon_name";
    
    private static FavorisOrmFacade instance;

	private final Context context;

    /**
     * Stays null if getDao throws in the constructor. Only the error is logged.
     */
    private Dao<FavoritePlace, String> favoriteDAO;

    private FavorisOrmFacade(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
        try
        {
            favoriteDAO = (Dao<FavoritePlace, String>) getDao(FavoritePlace.class);
        }
        catch (SQLException e) {
            MLog.e(TAG, "cannot get dao", e);
        }
    }
    
    /**
     * Does nothing after the first call, so a later context is ignored. getInstance returns null
     * until this has run.
     */
    public static void createFromApplicationContext(Context context)
    {
    	if (instance == null)
    	{
    		instance = new FavorisOrmFacade(context.getApplicationContext());
    	}
    }
    
    public static FavorisOrmFacade getInstance()
    {
    	return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
    {
        try
        {
        	TableUtils.createTableIfNotExists(connectionSource, FavoritePlace.class);
        }
        catch (SQLException e)
        {
            MLog.e(TAG, "impossible to create tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
        MLog.i(TAG, "onUpgrade %s -> %s", oldVersion, newVersion);
        
        
        // nothing
    }

    public List<FavoritePlace> getAllFavoritePlaces()
    {
    	// The preference holds a long and the place id is an int. The comparison widens the int,
    	// so place id 3 matches a stored 3L.
    	long idMaCarte = getFavoriteUserPlaceId();
        List<FavoritePlace> favoritesPlaces;
        try
        {
            favoritesPlaces = favoriteDAO.queryForAll();
            for (FavoritePlace favoritePlace : favoritesPlaces)
            {
            	// Loads each place's preview from its id-named file. A missing file leaves the
            	// bitmap null.
            	updateFavoritePlaceMapView(favoritePlace);
            	
                if (favoritePlace.getId() == idMaCarte)favoritePlace.setIsMaCarte(true);
            }
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
        // Sorts by name through FavoritePlace.compareTo, after every flag has been set.
        Collections.sort(favoritesPlaces);
        return favoritesPlaces;
    }

    public void addFavoritePlace(FavoritePlace place)
    {
        try
        {
        	// Counts the existing places before inserting, using the full listing, which also
        	// decodes every preview. If the table was empty, the new place becomes the marked one.
        	int size = getAllFavoritePlaces().size();
			favoriteDAO.create(place);
			
			// Runs after create so that the generated id is known and can be used as the preview
			// file name.
			saveFavoritePlaceMapView(place);
			
			if (size==0) switchMaCarteId(place.getId());
        }
        catch (SQLException e)
		{
            throw new RuntimeException(e);
        }
    }
	
	public void clearPlaces()
	{
		// Deletes every row because no where clause is added. Preview files and the marked id in
		// preferences are left as they are.
		final DeleteBuilder<FavoritePlace, String> deleteBuilder = favoriteDAO.deleteBuilder();
		try
		{
			deleteBuilder.delete();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
    
    public void deletePlace(FavoritePlace place)
    {
        final DeleteBuilder<FavoritePlace, String> deleteBuilder = favoriteDAO.deleteBuilder();
        try
		{
            // Deletes only the row with this id. The marked id in preferences is not cleared, so
            // deleting the marked place makes getMyCarte return null afterwards.
            deleteBuilder.where().eq(FavoritePlace.FIELD_ID, place.getId());
            deleteBuilder.delete();
            
            // Reached only when the delete statement succeeds. An SQLException skips the file
            // removal.
            deleteFavoritePlaceMapView(place.getId());
            
        }
        catch (SQLException e)
        {
			e.printStackTrace();
		}
    }
	
	public FavoritePlace getMyCarte() {

		long id = getFavoriteUserPlaceId();

		try {
			// When no place is marked, the stored -1 is queried. An empty result then gives null.
			PreparedQuery<FavoritePlace> query = favoriteDAO.queryBuilder().where().eq(FavoritePlace.FIELD_ID, id).prepare();

			List<FavoritePlace> select = favoriteDAO.query(query);

			return (select.size() > 0) ? select.get(0) : null;

		} catch (SQLException e) {

			throw new RuntimeException(e);
		}
	}
	
    public long getFavoriteUserPlaceId()
	{
    	// Returns -1 when nothing has been saved.
    	return PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_FAVORITE_USER_PLACE_ID, -1);
	}
    
    public void switchMaCarteId(long favoriteId)
	{
    	// Works as a toggle. Passing the currently marked id clears it to -1, and any other id
    	// replaces it. With 4 marked, a call with 4 stores -1 and a call with 7 stores 7.
    	if(getFavoriteUserPlaceId()==favoriteId)
    	{
    		favoriteId=-1;
    	}
    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPreferences.edit().putLong(PREF_FAVORITE_USER_PLACE_ID, favoriteId).commit();

	}
    
    /**
     * Method to save favorite place mapview to personnal file
     * 
     * @param favoritePlace
     */
    private void saveFavoritePlaceMapView(FavoritePlace favoritePlace)
    {
    	try
    	{
    		// Reads the temp file written by saveMapViewInTempFile. If that file is absent,
    		// FileInputStream throws, the exception is printed, and no preview file is created.
    		File srcFile = new File(context.getFilesDir(),TEMP_MAP_View_NAME);
    		
    		InputStream in = new FileInputStream(srcFile);
    		File destFile = new File(context.getFilesDir(), String.valueOf(favoritePlace.getId()));
    	    OutputStream out = new FileOutputStream(destFile);

    	    // Transfer bytes from in to out
    	    byte[] buf = new byte[1024];
    	    int len;
    	    // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the file.
    	    while ((len = in.read(buf)) > 0)
    	    {
    	        out.write(buf, 0, len);
    	    }
    	    in.close();
    	    out.close();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    public void saveMapViewInTempFile(Bitmap bitmap)
    {
    	try
    	{
	    	File file = new File(context.getFilesDir(), TEMP_MAP_View_NAME);
			FileOutputStream out = new FileOutputStream(file.getAbsolutePath());
			
			// PNG is lossless, so the quality value 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			
			out.close();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    
    /**
     * Method to update mapview
     * 
     * @param favoritePlace
     */
    private void updateFavoritePlaceMapView(FavoritePlace favoritePlace)
    {
    	try
    	{
	    	File file = new File(context.getFilesDir(), String.valueOf(favoritePlace.getId()));
	    	
	    	// decodeFile returns null for a missing or undecodable file instead of throwing, so
	    	// places without a preview get a null bitmap.
	    	Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
	    	favoritePlace.setMapView(bitmap);
    	}
    	catch(Exception e)
    	{}
    }
    
    
    /**
     * Method to delete favorite Place Map View
     * 
     * @param idFavoritePlace
     */
    private void deleteFavoritePlaceMapView (int idFavoritePlace)
    {
    	// Deleting a file that does not exist just returns false, so places that never had a
    	// preview pass through without error.
    	File file = new File(context.getFilesDir(), String.valueOf(idFavoritePlace));
    	
    	if (file != null)
    	{
    		file.delete();
    	}
    }
}
