/*
 * Wraps the account service's favorites calls for the UI, each run asynchronously through one
 * shared instance: saving an itinerary, listing folders, listing a folder's items, adding a point
 * of interest to a folder and creating a folder. Results come back through one of two listener
 * interfaces. The folder and item requests report through FavoriteRequestListener, and the
 * itinerary save reports through FavoriteSaveReqListener. A single progressDialog field serves
 * every call: showProgress(true, ...) opens it before a request and the completion callbacks close
 * it with showProgress(false, null), so overlapping requests share one dialog and the first to
 * finish closes it.
 */
package com.telsavel.android.libmymichelinaccount.business.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.garvetor.account.service.FavoriteService;
import com.garvetor.android.R;
import com.garvetor.rest.converter.MTPRestConverter;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestAccountFavoritesFoldersRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestFavoriteAddRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestFavoriteFolderAddRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestFavoriteFolderContentRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FavoriteHelper {
    
    private static final String TAG = "FavoriteHelper";
    
    /**
     * Which callback fires depends on the call: folder lists arrive in onFavoritesFoldersReceived,
     * and item lists (from a folder's content or from adding an item) arrive in
     * onFavoritesFoldersContentReceived; a cancelled or failed request ends in onCancel or
     * onError.
     */
    public interface FavoriteRequestListener {
        public void onFavoritesFoldersReceived(List<APIFolder> folders);
        public void onFavoritesFoldersContentReceived(List<APIFavoriteItem> favorites);
        public void onError(Exception exception);
        public void onCancel();
    }
    
    /**
     * Receives the result of saveFavoriteItinerary: success carries the folder list the server
     * returns, failure carries the RetrofitError.
     */
    public interface FavoriteSaveReqListener {
    	public void success(List<APIFolder> folders);
    	public void  failure(Exception exception);
    }

    /**
     * volatile so a thread reading the field sees the fully built helper written under the class
     * lock.
     */
    private static volatile FavoriteHelper instance = null;

    /**
     * The one dialog opened by showProgress; null whenever none is open.
     */
    private ProgressDialog progressDialog = null;

    private FavoriteHelper() {
    }

    /**
     * Creates the helper under the class lock when the field is still null, otherwise returns the
     * stored one; the private constructor makes this the only way to get an instance.
     */
    public static FavoriteHelper getInstance() {
        if (FavoriteHelper.instance == null) {
            synchronized (FavoriteHelper.class) {
                FavoriteHelper.instance = new FavoriteHelper();
            }
        }
        return FavoriteHelper.instance;
    }
    
    /**
     * Flattens the itinerary into query parameters and sends them for the given folder through a
     * Retrofit adapter built just for this call. The progress dialog opens before the call and
     * closes before the listener hears the result; listener is called without a null check, so it
     * must be supplied.
     */
    public void saveFavoriteItinerary(final Context context, final boolean showProgressView, final String userSessionSignature, final APIFavoriteItinerary favoriteItinerary, final String folderId, final FavoriteSaveReqListener listener) {
    	Log.d(TAG, "saveFavoriteItinerary with folder id "+folderId);
    	CustomMTPRestRequestInterceptor requestInterceptor = new CustomMTPRestRequestInterceptor(APIRestRequest.defaultAuthKey);
    	HashMap<String, String> params = new HashMap<String, String>();
        
        // The name joins the two city labels with " - ", so departure "A" and arrival "B" give "A
        // - B"; getDeparture() and getArrival() are dereferenced, so both ends must be set.
        params.put("name", favoriteItinerary.getDeparture().getCityLabel()+" - "+favoriteItinerary.getArrival().getCityLabel());
        serializeFavLocation(params, favoriteItinerary.getDeparture(), "start");
        serializeFavLocation(params, favoriteItinerary.getArrival(), "dest");
        
        // Incremented before use, so the first stage gets prefix "stage1" and its keys read
        // "stage1LocId", "stage1Latitude" and so on.
        int index = 0;
    	for (APIFavoriteLocation stage : favoriteItinerary.getStages()) {
			index++;
			serializeFavLocation(params, stage, "stage"+index);
		}
    	// Options is an "&"-separated list of key=value pairs split at the first "=", so "k=a=b"
    	// yields key "k" and value "a=b"; written after the locations, an option whose key matches
    	// a location parameter replaces it.
    	StringTokenizer tokenizer = new StringTokenizer(favoriteItinerary.getOptions(), "&");
    	while (tokenizer.hasMoreTokens()) {
			String element = tokenizer.nextToken();
			params.put(element.substring(0, element.indexOf("=")), element.substring(element.indexOf("=")+1));
			}
    	
        Log.d(TAG, "params = "+params);
        // The interceptor puts the default auth key and these params onto the request it
        // intercepts.
        requestInterceptor.setQueryParams(params);
    	// The endpoint comes from the baseURL string resource; MTPRestConverter turns the response
    	// body into the List<APIFolder> the callback receives.
    	RestAdapter restAdapter = new RestAdapter.Builder()
        .setEndpoint(context.getString(R.string.baseURL))
        .setRequestInterceptor(requestInterceptor)
        .setConverter(new MTPRestConverter())
        .build();
    	showProgress(true, context);
    	FavoriteService service = restAdapter.create(FavoriteService.class);
    	service.createNewFavIti(userSessionSignature, folderId, new Callback<List<APIFolder>>() {
			
			@Override
			public void success(List<APIFolder> apiFolders, Response response) {
				showProgress(false, null);
				listener.success(apiFolders);
			}
			
			@Override
			public void failure(RetrofitError retrofitError) {
				showProgress(false, null);
				listener.failure(retrofitError);
			}
		});
    }
    
    /**
     * Copies each non-null field of the location into params under prefix plus a fixed suffix, and
     * null fields add nothing. With prefix "start" and latitude 48.5 the entry is "startLatitude"
     * → "48.5", made by String.valueOf(double).
     */
    private void serializeFavLocation(Map<String, String> params,APIFavoriteLocation favoriteLocation, String prefix) {
    	if(favoriteLocation.getLocId() != null) {
    		params.put(prefix+"LocId", favoriteLocation.getLocId());
    	}
    	// Longitude and latitude are written together, and only when getLocation() is non-null.
    	if(favoriteLocation.getLocation() != null) {
    		params.put(prefix+"Longitude", 		String.valueOf(favoriteLocation.getLocation().getLongitude()));
    		params.put(prefix+"Latitude", 		String.valueOf(favoriteLocation.getLocation().getLatitude()));
    	}
        if(favoriteLocation.getCountryISOCode() != null) {
        	params.put(prefix+"Country", 		favoriteLocation.getCountryISOCode());
        }
        if(favoriteLocation.getCityLabel() != null) {
        	params.put(prefix+"CityLabel", 		favoriteLocation.getCityLabel());
        }
        if(favoriteLocation.getZipCode() != null) {
        	params.put(prefix+"Postcode", 		favoriteLocation.getZipCode());
        }
        if(favoriteLocation.getStreetLabel() != null) {
        	params.put(prefix+"StreetLabel", 	favoriteLocation.getStreetLabel());
        }
        if(favoriteLocation.getStreetNumber() != null) {
        	params.put(prefix+"StreetNumber", 	favoriteLocation.getStreetNumber());
        }
        
    }
    
    /**
     * Gives "&"+prefix+paramName+"="+paramValue, or "" for a null value, so ("start", "CityLabel",
     * "X") gives "&startCityLabel=X" and results can be chained without empty pairs.
     */
    private String buildParamStr(String prefix, String paramName, String paramValue) {
    	return (paramValue != null ? ("&"+prefix+paramName+"="+paramValue) : "");
    }
    
    /**
     * Requests the user's folder list; the dialog opens only when showProgressView is true. In
     * each outcome the listener, if any, is told first and the dialog is closed afterwards.
     */
    public void fetchUserFavoritesFolders(Context context, boolean showProgressView, String userSessionSignature, final FavoriteRequestListener favoriteRequestListener) {
    	APIRestAccountFavoritesFoldersRequest<APIFolder> request = new APIRestAccountFavoritesFoldersRequest<APIFolder>(APIFolder.class, userSessionSignature);
    	showProgress(showProgressView, context);
        request.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIFolder>>() {
            
        	@Override
            public void onFinish(final APIRequest<List<APIFolder>> request, final List<APIFolder> responseObject) {
        		Log.d(TAG, "fetchUserFavoritesFolders ... onFinish");
        		if (favoriteRequestListener != null) {
        			favoriteRequestListener.onFavoritesFoldersReceived(responseObject);
        		}
        		// The null context is accepted because only the show branch of showProgress uses
        		// it.
        		showProgress(false, null);
        	}

            @Override
            public void onCancel(final APIRequest<List<APIFolder>> request) {
            	if (favoriteRequestListener != null) {
        			favoriteRequestListener.onCancel();
        		}
            	showProgress(false, null);
            }

            @Override
            public void onError(final APIRequest<List<APIFolder>> request, final Exception exception) {
            	if (favoriteRequestListener != null) {
        			favoriteRequestListener.onError(exception);
        		}
            	showProgress(false, null);
            }
        });
    }

	/**
	 * Adds the point of interest, given as both object and id, to folderId, with no dialog.
	 * Success hands the returned item list to onFavoritesFoldersContentReceived, the same callback
	 * a folder-content fetch uses, so a listener shared by both calls cannot tell which one
	 * answered.
	 */
	public void addFavoriteToAccount(Context context,final String folderId, APIPoi poi, String poi_id, String userSessionSignature,
			final FavoriteRequestListener favoriteRequestListener) {
		
		APIRestFavoriteAddRequest request = new APIRestFavoriteAddRequest(userSessionSignature, folderId, poi, poi_id);
		request.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIFavoriteItem>>() {

			@Override
			public void onCancel(APIRequest<List<APIFavoriteItem>> request) {
				 if (favoriteRequestListener != null) {
						favoriteRequestListener.onCancel();
					}	
			}

			@Override
			public void onError(APIRequest<List<APIFavoriteItem>> request,	Exception exception) {
				if (favoriteRequestListener != null) {
					favoriteRequestListener.onError(exception);
				}
				
			}

			@Override
			public void onFinish(APIRequest<List<APIFavoriteItem>> request, List<APIFavoriteItem> responseObject) {
				if(favoriteRequestListener != null) {
					favoriteRequestListener.onFavoritesFoldersContentReceived(responseObject);
				}
			}
		});
		
		
	}

	/**
	 * Creates a folder named folder_name; success delivers the server's folder list to
	 * onFavoritesFoldersReceived and no dialog is involved. A null listener only skips
	 * notification.
	 */
	public void addFavoriteFolderToAccount(Context context,	String folder_name,	final String accountSignature,final FavoriteRequestListener listener) {
		APIRestFavoriteFolderAddRequest<APIFolder> request = new APIRestFavoriteFolderAddRequest<APIFolder>(APIFolder.class, accountSignature, folder_name);
		request.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIFolder>>() {

			
			@Override
			public void onCancel(APIRequest<List<APIFolder>> request) {
				if(listener != null) {
					listener.onCancel();
				}
				
			}

			@Override
			public void onError(APIRequest<List<APIFolder>> request,Exception exception) {
				if(listener != null) {
					listener.onError(exception);
				}
				
			}

			@Override
			public void onFinish(APIRequest<List<APIFolder>> request, List<APIFolder> responseObject) {
				if(listener != null) {
					listener.onFavoritesFoldersReceived(responseObject);
				}
				
			}
		});
	}
    
    /**
     * show=true builds, configures, shows and stores a new dialog and needs a non-null context for
     * the message string; show=false dismisses the stored dialog and clears the field, doing
     * nothing when none is stored.
     */
    protected void showProgress(boolean show, Context context) {
        if (show) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.progress_view_default_message));
            // The back button can close the dialog; the cancel listener below has an empty body,
            // so nothing here stops the request.
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                }
            });
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes a second hide a no-op.
            progressDialog = null;
        }
    }

    /**
     * Fetches the items in folderId. When progressViewVisible is true the caller already has a
     * dialog up, so none is opened; otherwise one opens when showProgressView is true. Every
     * outcome closes the stored dialog, even one opened by an earlier call.
     */
    public void fetchUserFavoritesFoldersContent(Context context, boolean progressViewVisible, boolean showProgressView, String userSessionSignature, String folderId,
            final FavoriteRequestListener favoriteRequestListener) {        
        final APIRestFavoriteFolderContentRequest request = new APIRestFavoriteFolderContentRequest(userSessionSignature, folderId);
        
        if (!progressViewVisible) {
        	showProgress(showProgressView, context);
        }
        
        request.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIFavoriteItem>>() {
            @Override
            public void onFinish(final APIRequest<List<APIFavoriteItem>> request, final List<APIFavoriteItem> responseObject) {
            	if (favoriteRequestListener != null) {
            		favoriteRequestListener.onFavoritesFoldersContentReceived(responseObject);
            	}
            	showProgress(false, null);
            }

            @Override
            public void onCancel(final APIRequest<List<APIFavoriteItem>> request) {
            	if (favoriteRequestListener != null) {
            		favoriteRequestListener.onCancel();
            	}
            	showProgress(false, null);
            }

            @Override
            public void onError(final APIRequest<List<APIFavoriteItem>> request, final Exception exception) {
            	if (favoriteRequestListener != null) {
            		favoriteRequestListener.onError(exception);
            	}
            	showProgress(false, null);
            }
        });
    }    

}
