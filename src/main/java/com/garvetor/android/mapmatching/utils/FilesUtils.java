package com.garvetor.android.mapmatching.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File utilities
 */
public class FilesUtils{

	/**
	 * Requests a media scan of the path twice: once through the scan broadcast and once through
	 * MediaScannerConnection.
	 */
	public static void notifyExplorer(Context ctx, File fileDirectory){
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(fileDirectory);
        intent.setData(uri);
        ctx.sendBroadcast(intent);
        MediaScannerConnection.scanFile(ctx, new String[] {
        	fileDirectory.getAbsolutePath()}, null, null);
	}

	/**
	 * @param inputStream input stream
	 * @param destFile destination file
	 * @throws Exception
	 */
	public static void dumpStreamToFile(InputStream inputStream, File destFile) throws Exception {
		// The whole stream is held in memory before anything is written. The input stream is read
		// to its end but left open for the caller to close.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[5 * 1024]; //5k buffer
		int len;
		while ((len = inputStream.read(buff)) != -1) {
			baos.write(buff, 0, len);
		}
		dumpBytesToFile(baos.toByteArray(), destFile);
		baos.flush();
		baos.close();
	}

	/**
	 * @param sourceFile source file
	 * @return input stream
	 * @throws Exception
	 */
	public static InputStream getStreamFromFile(File sourceFile) throws Exception {
		return new FileInputStream(sourceFile);
	}

	/**
	 * @param bitmap
	 * @param destFile destination file
	 * @throws Exception
	 */
	public static void dumpBitmapToFile(Bitmap bitmap, File destFile) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		dumpBytesToFile(byteArray, destFile);
		stream.flush();
		stream.close();
	}

	/**
	 * @param data byte[] data
	 * @param destFile destination file
	 * @throws Exception
	 */
	public static void dumpBytesToFile(byte[] data, File destFile) throws Exception {
		// An existing file is not an error here. FileOutputStream then truncates it, so any old
		// content is replaced.
		destFile.createNewFile();
		FileOutputStream outStream = new FileOutputStream(destFile);
		outStream.write(data, 0, data.length);
		outStream.close();
	}
	
	/**
	 * @param sourceFile source file
	 * @return byte [] content
	 * @throws IOException
	 */
	public static byte[] getBytesFromFile(File sourceFile) throws IOException {
		FileInputStream fileInputStream = new FileInputStream(sourceFile);
		// The buffer size comes from the file length cast to int.
		byte[] data = new byte[(int) sourceFile.length()];
		fileInputStream.read(data);
		fileInputStream.close();
		return data;
	}

	/**
	 * @param fileOrDirectory file or directory to delete recursively
	 */
	public static void deleteRecursive(File fileOrDirectory) {
		// Children are removed first because File.delete fails on a non-empty directory. listFiles
		// returns null on an I/O error, and failed deletes are ignored.
		if (fileOrDirectory.isDirectory()) {
			File [] files = fileOrDirectory.listFiles();
			if(files != null){
				for (File child : files) {
					deleteRecursive(child);
				}
			}
		}
		fileOrDirectory.delete();
	}

	/**
	 * @param parcelable content
	 * @param file destination file
	 * @throws Exception
	 */
	public static void dumpParcelToFile(Parcelable parcelable, File file) throws Exception {
		// With a null parcelable nothing is written and the file is left as it was.
		if(parcelable != null){
			Parcel itineraryParcel = Parcel.obtain();
			parcelable.writeToParcel(itineraryParcel,0);
			dumpBytesToFile(itineraryParcel.marshall(), file);
		}
	}

	/**
	 * @param file source file
	 * @return parcel object
	 * @throws IOException
	 */
	public static Parcel getParcelFromFile(File file) throws IOException {
		Parcel parcel = Parcel.obtain();
		byte[] bytes = getBytesFromFile(file);
		parcel.unmarshall(bytes, 0, bytes.length);
		// unmarshall leaves the read position at the end, so it is reset to let the caller read
		// from the start. The caller owns the returned parcel.
		parcel.setDataPosition(0);
		return parcel;
	}
}
