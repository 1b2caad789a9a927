/*
 * Uploads a bitmap as a JPEG body and returns the media id from the answer. The constructor keeps
 * the signature and installs a parser that reads media.id or throws with the server's error
 * message. getURLArguments adds the signature as the sign argument alongside the inherited
 * authKey. upload compresses the image on the calling thread, then POSTs the bytes from a new
 * thread to getRequestURL. It parses the answer with the same parser and reports to the handler on
 * the main looper. It does not go through executeAsynchronously, so abort does not reach this
 * POST.
 */
package com.telsavel.android.libmymichelinaccount.network.request;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.telsavel.android.libmymichelinaccount.network.business.APIAddMedia;
import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a picture (JPEG) to the media server for the signed-in user; the answer
 * {"media":{"id":"..."}} gives the id the picture is then linked with.
 */
public class ProfilePictureUploadRequest extends APIRestRequest<APIAddMedia> {

	private static final String URL_SPECIFIC_PART = "apir/1/media.json/upload";
	/**
	 * Quality passed to Bitmap.compress, on its 0 to 100 scale.
	 */
	private static final int JPEG_QUALITY = 85;

	private final String signature;

	public ProfilePictureUploadRequest(final String signature) {
		this.signature = signature;
		setResponseParser(new APIRestResponseParser<APIAddMedia>() {
			@Override
			protected APIAddMedia handleResponseJSONObject(final Object json) throws Exception {
				if (!(json instanceof JSONObject)) {
					throw new JSONException("Expected JSONObject instead of " + json);
				}
				JSONObject root = (JSONObject) json;
				// Without media, the answer is read as an error object, and its errorMsg becomes
				// the exception's message; if error is also missing, getJSONObject throws a
				// JSONException instead.
				if (!root.has("media")) {
					throw new Exception(root.getJSONObject("error").getString("errorMsg"));
				}
				APIAddMedia media = new APIAddMedia();
				media.setId(root.getJSONObject("media").getString("id"));
				return media;
			}
		});
	}

	@Override
	public String getURLSpecificPart() {
		return URL_SPECIFIC_PART;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		Map<String, List<String>> args = super.getURLArguments();
		List<String> sign = new ArrayList<String>();
		sign.add(signature);
		// The signature goes into the query string, because the body holds only the JPEG bytes.
		args.put("sign", sign);
		return args;
	}

	/**
	 * POSTs the picture on its own thread; the handler hears the outcome on the main thread.
	 */
	public void upload(final Bitmap bitmap, final APIRequestHandler<APIAddMedia> handler) {
		final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// Compression runs on the caller's thread before the worker starts, so the worker only
		// touches the finished byte buffer.
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpeg);
		// The URL is fixed before the thread starts, with its arguments sorted by getRequestURL.
		final String url = getRequestURL();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient client = getHttpClient();
				APIAddMedia result = null;
				Exception error = null;
				try {
					HttpPost post = new HttpPost(url);
					ByteArrayEntity body = new ByteArrayEntity(jpeg.toByteArray());
					body.setContentType("image/jpeg");
					post.setEntity(body);
					HttpResponse response = client.execute(post);
					// The HTTP status is not checked here; any answer's body goes to the parser,
					// which decides between result and error.
					result = getResponseParser().handleResponseEntity(response.getEntity());
				} catch (Exception e) {
					error = e;
				} finally {
					// Frees the client created for this upload on every path, before the outcome
					// is posted.
					client.getConnectionManager().shutdown();
				}
				// Copied into finals so the main-thread runnable can capture them.
				final APIAddMedia lcResult = result;
				final Exception lcError = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (lcError == null) {
							// The handler sees this request as the source; onCancel is never
							// called from this path.
							handler.onFinish(ProfilePictureUploadRequest.this, lcResult);
						} else {
							handler.onError(ProfilePictureUploadRequest.this, lcError);
						}
					}
				});
			}
		}, "PictureUpload").start();
	}
}
