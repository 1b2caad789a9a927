/*
 * Downloads one image URL on a background thread and decodes it into a drawable built with the
 * context's resources. The task is run with the URL as its first parameter. onPostExecute runs on
 * the main thread and calls both listener methods in turn: first with the picture alone, then with
 * the picture and the view given to the constructor. Any failure, including a body that does not
 * decode as an image, yields null rather than an exception.
 */
package com.telsavel.android.libmymichelinaccount.network.downloadmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture in the background; the listener gets it (null when it could not be had)
 * with the view it is meant for.
 */
public class ProfilePictureDownloader extends AsyncTask<String, Void, Drawable> {

	/**
	 * Hears the end of the download.
	 */
	public interface EndOfBackgroundWorkListener {
		void onbackgroundWorksEnds(Drawable pictureDrawable);

		void onbackgroundWorksEnds(Drawable picture, ImageView imageView);
	}

	private final Context context;
	private final ImageView imageView;
	private final EndOfBackgroundWorkListener listener;

	public ProfilePictureDownloader(final Context context, final ImageView imageView, final EndOfBackgroundWorkListener listener) {
		this.context = context;
		this.imageView = imageView;
		this.listener = listener;
	}

	@Override
	protected Drawable doInBackground(final String... urls) {
		try {
			// Only the first URL is read; any further URLs passed to execute are ignored.
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			try {
				InputStream in = connection.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				// decodeStream returns null for data that is not an image, so the listener gets
				// null in that case too.
				return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
			} finally {
				// Runs on every path out of the inner try, including a failed decode.
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(final Drawable picture) {
		listener.onbackgroundWorksEnds(picture);
		listener.onbackgroundWorksEnds(picture, imageView);
	}
}
