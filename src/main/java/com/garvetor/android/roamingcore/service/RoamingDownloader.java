/*
 * Sends one roaming request over Retrofit and turns the HTTP outcome into either a RoamingResponse
 * or a RoamingRequestError for a RoamingDownloaderListener. Builder creates the Retrofit service
 * for an endpoint and checks that the auth key and listener are set. sendRoamingRequest formats
 * the location, course, language and charset into query parameters and supplies a callback that
 * parses the body. The canceled flag, cleared by each send and set by cancelRequest, decides
 * whether a callback reaches the listener at all. Both parsers read the body through
 * convertStreamToString, which rewinds the stream so a body already read once can be read again.
 */
package com.garvetor.android.roamingcore.service;

import android.location.Location;

import com.garvetor.android.roamingcore.domain.RoamingRequestError;
import com.garvetor.android.roamingcore.domain.RoamingResponse;
import com.garvetor.android.roamingcore.util.CalculUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.EncodedQuery;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;
import retrofit.mime.TypedInput;

public class RoamingDownloader {

	public interface RoamingDownloaderInterface {
		@GET("/apir/3/navilibre.json2")
		@Headers("Cache-Control: no-cache")
		void sendRequest(
            @Query("center") String center,
            @Query("cap") int cap,
            @Query("globalCap") int globalCap,
			@EncodedQuery("authKey") String authKey,
			@Query("lg") String lg,
			@Query("itit") int itit, 
			@Query("obfuscation") boolean obfuscation,
			@Query("charset") String charset,
			Callback<Response> cb);
	}
	
	/**
	 * One of these is called per delivered callback; neither is called after cancelRequest until
	 * the next send.
	 */
	public interface RoamingDownloaderListener {
		void onSuccess(RoamingResponse response);
		void onError(RoamingRequestError roamingError);
	}
	
	private static final int TYPE_ITINERAIRE = 1;
	/**
	 * Maps the device's two-letter language code to the three-letter code sent as lg; e.g. "de"
	 * gives "deu", and an unlisted code such as "pt" falls back to DEFAULT_LANG, "eng".
	 */
	private static final HashMap<String, String> languageMap;
	private static final String DEFAULT_LANG;
    static {
		languageMap = new HashMap<>(6);
		languageMap.put("fr", "fra");
		languageMap.put("en", "eng");
		languageMap.put("de", "deu");
		languageMap.put("it", "ita");
		languageMap.put("es", "spa");
		DEFAULT_LANG = languageMap.get("en");
	}
    
    /**
     * Used both to decode response bodies and as the charset query parameter.
     */
    private static String charset = "UTF-8";
    /**
     * One flag for the whole instance: a new send clears it, so a callback from an earlier request
     * still pending is delivered as well.
     */
    private boolean canceled;
    protected int version;
    protected String authKey;

    private final RoamingDownloaderInterface service;
    private RoamingDownloaderListener listener;
	
	public RoamingDownloader(RoamingDownloaderInterface service, String authKey, RoamingDownloaderListener listener) {
		this.authKey = authKey;
		this.service = service;
		this.listener = listener;
	}
	
	static String convertStreamToString( InputStream is ) throws IOException {
		// reset() rewinds to the last mark, and a stream without mark support throws IOException
		// here; this rewind is what lets parseBodyToError re-read a body that
		// parseBodyToRoamingResponse already consumed.
		is.reset();
		BufferedReader reader = new BufferedReader( new InputStreamReader( is, Charset.forName( charset )) );
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// readLine strips line terminators, so the lines are joined with no separator, e.g.
			// "a\nb" becomes "ab".
			while ( ( line = reader.readLine() ) != null ) {
				sb.append(line);
			}
		} catch ( IOException e ) {
            throw e;
        } finally {
			try {
				// Closing the reader also closes the body stream it wraps.
				if ( reader != null ) reader.close();
			} catch ( IOException e ) {
                throw e;
            }
		}
		return sb.toString();
	}
	
	public void sendRoamingRequest(final Location location, final float globalCourse) {
		canceled = false;
		Callback<Response> cb = new Callback<Response>() {

			@Override
			public void success(Response res, Response response) {
				if (!canceled) {
					try {
                        // Any exception from parsing, invalid JSON included, falls to the catch,
                        // which reparses the same body as an error payload.
                        RoamingResponse roamingResponse = parseBodyToRoamingResponse(res);
						// A response that parses but is not valid is reported as the
						// empty-response error, keeping its URL and raw data.
						if (roamingResponse.isValid()) {
                            roamingResponse.setStartLocation(location);
                            listener.onSuccess(roamingResponse );
                        } else {
                            RoamingRequestError emptyResponseError = RoamingRequestError.getEmptyResponseError();
                            emptyResponseError.setRequestUrl( roamingResponse.getRequestUrl() );
                            emptyResponseError.setData( roamingResponse.getData() );
                            emptyResponseError.setStartLocation(location);
                            listener.onError( emptyResponseError );
                        }
                    } catch (Exception e) {
                    	RoamingRequestError error = parseBodyToError( res );
                        error.setStartLocation(location);
                        listener.onError( error );
                    }
				}				
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				if (!canceled) {
					retrofitError.getUrl();
					retrofitError.getResponse();
					RoamingRequestError error;
					try {
						// A network failure may have no response; res.getBody() then throws
						// NullPointerException and the catch substitutes the default error.
						Response errorResponse = retrofitError.getResponse();
						error = parseBodyToError( errorResponse );
					} catch (Exception e) {
						error = RoamingRequestError.getDefaultError();
					}
                    error.setStartLocation(location);
                    // Only Retrofit's NETWORK kind is flagged, and that flag is what makes
                    // DownloadService wait for connectivity instead of retrying.
                    error.setNetworkError( retrofitError.getKind() == RetrofitError.Kind.NETWORK );
					listener.onError(error);
				}
			}
		};
		
		String lang = languageMap.get( Locale.getDefault().getLanguage() );
		if (lang == null) {
			lang = DEFAULT_LANG;
		}
		// Longitude comes before latitude, each passed through applyRoundWithIntPrecision with 7,
		// joined by a colon.
		String center = CalculUtils.applyRoundWithIntPrecision(location.getLongitude(),7)+":"+CalculUtils.applyRoundWithIntPrecision(location.getLatitude(),7);
		// Bearing and course are cast to int, truncating toward zero, e.g. 89.9 becomes 89; the
		// default course of -1 is sent as -1.
		getService().sendRequest( center, (int) location.getBearing(), (int)globalCourse, authKey, lang, TYPE_ITINERAIRE, false, charset, cb);
	}
	
	public void cancelRequest() {
		canceled = true;
	}
	
	private RoamingResponse parseBodyToRoamingResponse(Response res) throws Exception {
		TypedInput body = res.getBody();
        String data = convertStreamToString( body.in() );
        RoamingResponse roamingResponse = new RoamingResponse( new JSONObject( data ) );
        roamingResponse.setRequestUrl( res.getUrl() );
        roamingResponse.setData( data );
		return roamingResponse;
	}
	
	private RoamingRequestError parseBodyToError(Response res) {
		TypedInput body = res.getBody();
		// Starting from the default error means any read or parse failure below still returns a
		// usable error carrying the request URL.
		RoamingRequestError roamingRequestError = RoamingRequestError.getDefaultError();
		roamingRequestError.setRequestUrl( res.getUrl() );
		String data;
		
		try {
			data = convertStreamToString(body.in());
		} catch ( IOException e ) {
			return roamingRequestError;
		}
		try {
			// On a successful parse the new error replaces the default, so URL and data are set
			// again on the new object.
			roamingRequestError = new RoamingRequestError( new JSONObject( data ) );
			roamingRequestError.setData( data );
			roamingRequestError.setRequestUrl( res.getUrl() );
		} catch ( Exception e ) {
			// Impossible to parse data (ex, not in JSON format), keep default error
			roamingRequestError.setData( data );
		}
		return roamingRequestError;
	}

	protected RoamingDownloaderInterface getService() {
		return service;
	}
	
	public static class Builder {
		private String endPointUrl;
		private String authKey;
		private RoamingDownloaderListener listener;
		

		public Builder setEndPoint(String url) {
			endPointUrl = url;
            return this;
        }
		
		public Builder setAuthKey(String authKey) {
			this.authKey = authKey;
            return this;
        }
		
		public Builder setListener(RoamingDownloaderListener listener) {
			this.listener = listener;
            return this;
        }

		public RoamingDownloader build() {
			// endPointUrl is not checked here; only the auth key and listener are required.
			if (authKey == null) {
				throw new NullPointerException("authKey may not be null");
			}
			if (listener == null) {
				throw new NullPointerException("listener may not be null");
			}
			RoamingDownloaderInterface service = new RestAdapter.Builder()
	    		.setEndpoint(endPointUrl)
	    		.build()
	    		.create(RoamingDownloaderInterface.class);
			return new RoamingDownloader( service, authKey, listener );
		}
	}

}
