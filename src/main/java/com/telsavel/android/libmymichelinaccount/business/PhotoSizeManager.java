/*
 * Decodes an image file in two passes: the first reads only the bounds to learn the size, the
 * second reads the pixels at a power-of-two sample size.
 */
package com.telsavel.android.libmymichelinaccount.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads a picture file no larger than needed.
 */
public final class PhotoSizeManager {

	private PhotoSizeManager() {
	}

	/**
	 * Decodes the file at the largest power-of-two reduction that still covers the requested
	 * size (e.g. a 4000x3000 photo for 1024x768 is read at 2000x1500).
	 */
	public static Bitmap decodeSampledBitmapFromResource(final String path, final int reqWidth, final int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight in options and allocates no pixel
		// memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Example: a 3000x2000 file for 800x600 steps to 2 (1500x1000 still covers it), then 750 <
		// 800 stops the loop, so it is read at 1500x1000.
		while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
