/*
 * Small file helpers: byte-array reads and writes, stream and PNG bitmap dumps, recursive
 * deletion, and a media-scan notification after files change. The stream and bitmap writers first
 * buffer everything in memory, then pass the bytes to dumpBytesToFile.
 */
package com.telsavel.libguidancecore.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FilesUtils {

    /**
     * Notify other application how this file changed (Explorer for example.)
     * 
     * @param fileDirectory
     *            the file updated
     */
    public static void notifyExplorer(final Context ctx, final File fileDirectory) {
	// Sends the scan broadcast and also starts a direct MediaScannerConnection scan of the same
	// path, with no MIME types and no completion callback.
	final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

	final Uri uri = Uri.fromFile(fileDirectory);
	intent.setData(uri);
	ctx.sendBroadcast(intent);

	MediaScannerConnection.scanFile(ctx, new String[] { fileDirectory.getAbsolutePath() }, null, null);
    }

    public static void dumpStreamToFile(final InputStream inputStream, final File destFile) throws Exception {
	final ByteArrayOutputStream baos = new ByteArrayOutputStream();

	// Reads in 5 KB chunks until read returns -1; the input stream is left open for the caller to
	// close.
	final byte[] buff = new byte[1024 * 5];
	int len;
	while (true) {
	    len = inputStream.read(buff);
	    if (len == -1) {
		break;
	    }
	    baos.write(buff, 0, len);
	}

	FilesUtils.dumpBytesToFile(baos.toByteArray(), destFile);

	baos.flush();
	baos.close();
    }

    public static InputStream getStreamFromFile(final File sourceFile) throws Exception {
	return new FileInputStream(sourceFile);
    }

    public static void dumpBitmapToFile(final Bitmap bitmap, final File destFile) throws Exception {
	final ByteArrayOutputStream stream = new ByteArrayOutputStream();
	// PNG is lossless, so the quality value 100 has no effect.
	bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
	final byte[] byteArray = stream.toByteArray();

	FilesUtils.dumpBytesToFile(byteArray, destFile);

	stream.flush();
	stream.close();
    }

    public static void dumpBytesToFile(final byte[] bytes, final File destFile) throws Exception {
	// FileOutputStream truncates an existing file, so old content is replaced rather than
	// appended.
	destFile.createNewFile();

	final FileOutputStream outStream = new FileOutputStream(destFile);
	outStream.write(bytes, 0, bytes.length);
	outStream.close();
    }

    public static byte[] getBytesFromFile(final File file) throws IOException {
	final InputStream is = new FileInputStream(file);

	// The array length comes from file.length cast to int, and a single read call is made into the
	// array.
	final byte[] bytes = new byte[(int) file.length()];

	is.read(bytes);
	is.close();

	return bytes;
    }

    public static void deleteRecursive(final File fileOrDirectory) {
	// Children are deleted depth-first before the directory itself, because delete fails on a
	// non-empty directory; a null listing is skipped.
	if (fileOrDirectory.isDirectory()) {
	    final File[] files = fileOrDirectory.listFiles();
	    if (files != null) {
		for (final File child : files) {
		    FilesUtils.deleteRecursive(child);
		}
	    }
	}

	fileOrDirectory.delete();
    }

}
