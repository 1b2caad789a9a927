/*
 * Locates custom sound files in the device's public ringtones directory. getAudioFileUri asks
 * getAudioFileExtensionIfExists for an extension, which requires storage mounted writable and the
 * directory present, creating it if needed, then probes the name with a fixed list of extensions;
 * the Uri is built from the first match.
 */
package com.garvetor.android.catalogui.util;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class ExternalStorageUtils {

	/**
	 * Resolved once when the class loads and shared by every method.
	 */
	private static File	externalStoragePublicRingtonesDirectoryPath	= Environment
																					.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);


	private static boolean isExternalStorageReadableWritable() {
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		final String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			// We can neither read nor write the media
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}

		// Only MEDIA_MOUNTED gives true; a read-only mount counts as unavailable.
		return (mExternalStorageAvailable && mExternalStorageWriteable);
	}


	public static boolean createExternalStoragePublicRingtones() {
		boolean result = false;
		if(isExternalStorageReadableWritable()) {
			final File path = externalStoragePublicRingtonesDirectoryPath;
			try {
				// mkdirs returns false when the directory already exists, so the result comes from
				// exists() instead.
				path.mkdirs();
				result = path.exists();
			} catch (final Exception e) {
				result = false;
			}
		}
		return result;
	}


	public static String getAudioFileExtensionIfExists(final String fileNameWithoutExtension) {
		String result = null;
		if(createExternalStoragePublicRingtones()) {
			final File path = externalStoragePublicRingtonesDirectoryPath;
			try {
				// Probe order is mp3, wav, then ogg; e.g. with beep.wav and beep.ogg present,
				// "beep" yields "wav". No match, or unwritable storage, gives null.
				File file = new File(path, fileNameWithoutExtension + ".mp3");
				if(file.exists()) {
					result = "mp3";
				} else {
					file = new File(path, fileNameWithoutExtension + ".wav");
					if(file.exists()) {
						result = "wav";
					} else {
						file = new File(path, fileNameWithoutExtension + ".ogg");
						if(file.exists()) {
							result = "ogg";
						}
					}
				}

			} catch (final Exception e) {
				return null;
			}
		}

		return result;
	}


	public static Uri getAudioFileUri(final String fileNameWithoutExtension) {
		Uri uri = null;
		final String fileExtension = getAudioFileExtensionIfExists(fileNameWithoutExtension);
		if(fileExtension != null) {
			final File path = externalStoragePublicRingtonesDirectoryPath;
			uri = Uri.fromFile(new File(path, fileNameWithoutExtension + "." + fileExtension));
		}
		return uri;
	}

}
