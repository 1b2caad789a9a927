/*
 * Static helpers for the traffic alert feature: they locate picto image files in the app's
 * external alert_icon directory, build the resolution-specific download path for a picto, decode
 * stored pictos, start the downloader service and pick a three-letter language code for requests.
 */
package com.garvetor.android.alert.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garvetor.android.alert.service.AppDataDownloaderService;
import com.garvetor.android.mapmatching.utils.FilesUtils;

import java.io.File;
import java.util.Locale;
import java.util.MissingResourceException;

public class AlertUtils {

	private static final String DEFAULT_LANGUAGE_CODE = "eng";
	private static final String IMAGE_BASE_NAME = "mapiconpoi";
	private static final String IMAGE_EXTENTION = ".png";
	private static final String IMAGE_DIRECTORY = "alert_icon";

	public static final String MDPI = "mdpi";
	public static final String HDPI = "hdpi";
	public static final String XHDPI = "xhdpi";
	public static final String XXHDPI = "xxhdpi";
	public static final String XXXHDPI = "xxxhdpi";

	/**
	 * Returns the icon file for the given picto code, creating the icon directory if it doesn't exist.
	 */
	public static File getImageFile(Context ctx, String codePicto) {
		File dir = ctx.getExternalFilesDir(IMAGE_DIRECTORY);
		if (dir != null)
			if (!dir.exists()) {
				dir.mkdirs();
			}
		// When external storage is unavailable dir is null, and new File(null, name) resolves to
		// the bare relative name, such as 17.png.
		return new File(dir, codePicto + IMAGE_EXTENTION);
	}

	public static void clearImageDirectory(Context ctx) {
		File imageDirectory = ctx.getExternalFilesDir(IMAGE_DIRECTORY);
		if (imageDirectory != null) {
			FilesUtils.deleteRecursive(imageDirectory);
		}
	}

	public static void startAlertDownloaderService(Context ctx) {
		Intent serviceIntent = new Intent(ctx, AppDataDownloaderService.class);
		ctx.startService(serviceIntent);
	}

	/**
	 * For example, a density of 2.0 and picto 17 give xhdpi/mapiconpoi17.png, while the local file
	 * name uses only the code, 17.png.
	 */
	public static final String buildImageSpecifyPart(Context context, int picto) {
		String resolutionCat = getDeviceResolutionCategoryNotation(context);
		return resolutionCat + "/" + IMAGE_BASE_NAME + picto + ".png";
	}

	public static String getDeviceResolutionCategoryNotation(Context context) {
		String resolutionCategoryNotation = HDPI;
		// Densities are matched exactly, so any value not listed, such as 2.625, falls back to
		// hdpi.
		float density = context.getResources().getDisplayMetrics().density;
		if (density == 0.75f)
			resolutionCategoryNotation = MDPI;
		if (density == 1.0f)
			resolutionCategoryNotation = MDPI;
		if (density == 1.5f)
			resolutionCategoryNotation = HDPI;
		if (density == 2.0f)
			resolutionCategoryNotation = XHDPI;
		if (density == 3.0f)
			resolutionCategoryNotation = XXHDPI;
		if (density == 4.0f)
			resolutionCategoryNotation = XXXHDPI;

		return resolutionCategoryNotation;
	}

	public static Bitmap getTrafficEventImage(Context context, int codePicto) {
		File imageFile = getImageFile(context, String.valueOf(codePicto));
		// Returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(imageFile.getAbsolutePath());
	}

	public static boolean isAlreadyDownloaded(Context context, int codePicto) {
		File imageFile = getImageFile(context, String.valueOf(codePicto));
		// Only existence is checked, so any file at that path counts as downloaded.
		return imageFile.exists();
	}

	public static String getDeviceLanguageISO3Code() {

		try {
			// Compares three-letter ISO 639-2 codes, so regional variants match too: any French
			// locale, not only France, returns fra, and any Spanish locale returns spa.
			String language = Locale.getDefault().getISO3Language();
			if (language.equalsIgnoreCase(Locale.GERMAN.getISO3Language())) {
				return "deu";
			} else if (language.equalsIgnoreCase(Locale.FRANCE.getISO3Language())) {
				return "fra";
			} else if (language.equalsIgnoreCase(Locale.ITALIAN.getISO3Language())) {
				return "ita";
			} else if (language.equalsIgnoreCase(new Locale("es", "ES").getISO3Language())) {
				return "spa";
			} else {
				return DEFAULT_LANGUAGE_CODE;
			}

		} catch (MissingResourceException e) {
			return DEFAULT_LANGUAGE_CODE;
		}
	}
}
