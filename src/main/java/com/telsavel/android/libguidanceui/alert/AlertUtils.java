package com.telsavel.android.libguidanceui.alert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telsavel.android.libguidanceui.utils.LocaleUtils;
import com.telsavel.libguidancecore.android.util.FilesUtils;

import java.io.File;

/**
 * Utilitaire utilisé par le module d'alerte
 * 
 */
public class AlertUtils {

	private static final String IMAGE_BASE_NAME = "mapiconpoi";
	private static final String IMAGE_EXTENTION = ".png";
	private static final String IMAGE_DIRECTORY = "alert_icon";

	public static File getImageFile(Context ctx, String codePicto) {
		// getExternalFilesDir returns null when external storage is unavailable. mkdirs is then
		// skipped and the file is built from the name alone.
		File imageDirectory = ctx.getExternalFilesDir(AlertUtils.IMAGE_DIRECTORY);
		if (imageDirectory != null && !imageDirectory.exists()) {
			imageDirectory.mkdirs();
		}
		// The file is named after the picto code, e.g. code 12 gives alert_icon/12.png.
		return new File(imageDirectory, codePicto + AlertUtils.IMAGE_EXTENTION);
	}

	/**
	 * Supprime tous les icones d'alerte téléchargées au préalable
	 * 
	 * @param ctx
	 */
	public static void clearImageDirectory(Context ctx) {
		FilesUtils.deleteRecursive(ctx.getExternalFilesDir(AlertUtils.IMAGE_DIRECTORY));
	}

	public static void startAlertDownloaderService(Context ctx) {
		Intent mapserviceIntent = new Intent(ctx, AppDataDownloaderService.class);
		ctx.startService(mapserviceIntent);
	}

	public final static String buildImageSpecifyPart(Context context,
			int currentInstruction) {

		String dataImapeDensity = LocaleUtils.getDeviceResolutionCategoryNotation(context);

		// Example: instruction 12 gives "<density notation>/mapiconpoi12.png".
		return dataImapeDensity + '/' + AlertUtils.IMAGE_BASE_NAME + currentInstruction + AlertUtils.IMAGE_EXTENTION;
	}

	public static Bitmap getTrafficEventImage(Context context, int codePicto) {
		File file = AlertUtils.getImageFile(context, String.valueOf(codePicto));
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		// Deleting an undecodable file makes isAlreadyDownloaded false, so the next picto download
		// fetches it again.
		if (bitmap == null) {
			// si pour une raison inconnu l'icone est corrompu on le supprime pour pouvoir la retelecharger
			file.delete();
		}
		return bitmap;
	}

	/**
	 * Permet de definir si l'iocne de l'ivenement traffic c'est bien telechargée
	 * @param context
	 * @param codePicto
	 * @return
	 */
	public static boolean isAlreadyDownloaded(Context context, int codePicto) {
		File file = AlertUtils.getImageFile(context, String.valueOf(codePicto));
		// This checks existence only, so a file that does not decode still counts as downloaded
		// until getTrafficEventImage deletes it.
		return file.exists();
	}
}
