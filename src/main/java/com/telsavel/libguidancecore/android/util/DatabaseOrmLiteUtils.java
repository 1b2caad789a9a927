/*
 * Copies the live SQLite file behind an OrmLite helper into a timestamped file in the app's
 * external files directory. It then asks the media scanner to index that directory and shows the
 * new path in a toast. Any exception inside the try ends in an error toast instead of propagating.
 */
package com.telsavel.libguidancecore.android.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Date;

public class DatabaseOrmLiteUtils {

    /**
     * A null type makes getExternalFilesDir return the root of the app-specific external files
     * directory.
     */
    private static final String DATABASE_DIRECTORY = null;

    public static void exportDB(final Context ctx, final OrmLiteSqliteOpenHelper database) {

	try {
	    final File sd = ctx.getExternalFilesDir(DatabaseOrmLiteUtils.DATABASE_DIRECTORY);

	    if (sd != null && sd.canWrite()) {

		// Opening the writable database creates it if it is absent, so there is a file path to
		// copy.
		final String currentDBPath = database.getWritableDatabase().getPath();

		final File currentDB = new File(currentDBPath);
		final File backupDB = getFileForExportDatabase(ctx, database.getDatabaseName());

		final FileInputStream fileInputStream = new FileInputStream(currentDB);
		final FileChannel src = fileInputStream.getChannel();
		final FileOutputStream fileOutputStream = new FileOutputStream(backupDB);
		final FileChannel dst = fileOutputStream.getChannel();
		// Copies the whole source file in one transfer, starting at position 0 of the destination.
		dst.transferFrom(src, 0, src.size());
		src.close();
		dst.close();

		fileInputStream.close();
		fileOutputStream.close();

		FilesUtils.notifyExplorer(ctx, ctx.getExternalFilesDir(DatabaseOrmLiteUtils.DATABASE_DIRECTORY));
		Toast.makeText(ctx, backupDB.toString(), Toast.LENGTH_LONG).show();
	    }
	} catch (final Exception e) {
	    Toast.makeText(ctx, "error to backuped", Toast.LENGTH_LONG).show();

	}
    }

    private static File getFileForExportDatabase(final Context context, final String databaseName) {
	final File dir = context.getExternalFilesDir(DatabaseOrmLiteUtils.DATABASE_DIRECTORY);
	if (dir != null && !dir.exists()) {
	    dir.mkdirs();
	}
	final String date = DateUtils.getDateFormat_yyyyMMddHHmmss().format(new Date());
	// The name is the database name, an underscore, a yyyy_MM_dd_HH_mm_ss stamp and .db, so
	// exports made in different seconds get distinct files.
	return new File(dir, databaseName + "_" + date + ".db");
    }

}
