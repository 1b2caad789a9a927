/*
 * Android helper that backs up an OrmLite-managed SQLite database by copying its file into the
 * app-specific external files directory. exportDB gets the live database path through the helper,
 * then asks getFileForExportDatabase for a target name stamped with the current time. It copies
 * the bytes through file channels and reports the outcome with a toast.
 */
package com.garvetor.android.guidancecore.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.garvetor.android.mapmatching.utils.DateUtils;
import com.garvetor.android.mapmatching.utils.FilesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Date;

public class DatabaseOrmLiteUtils {
	/**
	 * Passing null to getExternalFilesDir selects the root of the app's external files directory
	 * rather than a subfolder.
	 */
	private static final String DATABASE_DIRECTORY = null;

	/**
	 * Copies the live database file into the app's external files directory under a timestamped
	 * name. It does nothing if that directory is missing or not writable. Any exception shows a
	 * toast instead of propagating.
	 */
	public static void exportDB( final Context ctx, final OrmLiteSqliteOpenHelper database) {
	    try {
	        final File sd = ctx.getExternalFilesDir( DATABASE_DIRECTORY );

	        if (sd != null && sd.canWrite()) {
	            // Calling getWritableDatabase opens the database if needed and supplies the path
	            // of its file.
	            final String currentDBPath = database.getWritableDatabase().getPath();
	            final File currentDB = new File(currentDBPath);
	            final File backupDB = getFileForExportDatabase( ctx, database.getDatabaseName() );

	            final FileInputStream fileInputStream = new FileInputStream(currentDB);
	            final FileChannel src = fileInputStream.getChannel();
	            final FileOutputStream fileOutputStream = new FileOutputStream(backupDB);
	            final FileChannel dst = fileOutputStream.getChannel();

	            // Copies from position zero for the source's full size in one call.
	            dst.transferFrom( src, 0, src.size());
	            src.close();
	            dst.close();
	            fileInputStream.close();
	            fileOutputStream.close();

	            FilesUtils.notifyExplorer(ctx, ctx.getExternalFilesDir( DATABASE_DIRECTORY ) );

	            Toast.makeText(ctx, backupDB.toString(), Toast.LENGTH_LONG).show();
	        }
	    } catch (final Exception e) {
	    	Toast.makeText(ctx, "error to backuped", Toast.LENGTH_LONG).show();
	    }
	}
	
	private static File getFileForExportDatabase( final Context context, final String dbName) {
		final File dir = context.getExternalFilesDir( DATABASE_DIRECTORY );
		if( dir != null ) {
			if (!dir.exists())
				dir.mkdirs();
		}

    	// The second-level timestamp keeps names distinct between exports. If two exports run
    	// within the same second, the later FileOutputStream overwrites the earlier file.
    	final String date = DateUtils.getDateFormat_yyyyMMddHHmmss().format( new Date() );
		return new File( dir, dbName+"_"+date+".db" );
	}
	
}
