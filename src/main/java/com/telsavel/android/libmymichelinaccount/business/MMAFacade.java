package com.telsavel.android.libmymichelinaccount.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvetor.account.activity.MichelinCollectionActivity;
import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.AddFavoriteActivity;
import com.telsavel.android.libmymichelinaccount.app.AddMediaActivity;
import com.telsavel.android.libmymichelinaccount.app.AddPictureChooserActivity;
import com.telsavel.android.libmymichelinaccount.app.FavoritesActivity;
import com.telsavel.android.libmymichelinaccount.app.form.AddReviewFormActivity;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;

/**
 * This class represents the facade for using MMA.
 */
public class MMAFacade {

	/**
	 * Every launch method starts its activities from this Activity, including the for-result
	 * launches.
	 */
	private final Activity context;
	private final SessionHelper sessionHelper;
	private final boolean showHomeActivity;
	public final static String FORWARD_NEXT_INTENT = "fwd_next_intent";

	/**
	 * This constructor uses default values for {@link SessionHelper} and REST helpers.
	 * 
	 * @param activityContext
	 * @param key the authKey used to launch MMA Application.
	 */
	public MMAFacade(final Activity activityContext, final String restServerUrl, final String key) {
		// Currency rates are initialised here unconditionally, after the delegated constructor has
		// already set up the REST defaults and the session.
		this(activityContext, restServerUrl, key, true);
		SessionHelper.getInstance();
		SessionHelper.initCurrencyRates();
	}

	/**
	 * This constructor uses default values for {@link SessionHelper} and REST helpers.
	 * 
	 * @param activityContext
	 * @param key the authKey used to launch MMA Application.
	 * @param showHomeActivity need to call the home activity or not
	 */
	public MMAFacade(final Activity activityContext, final String restServerUrl, final String key, boolean showHomeActivity) {
		context = activityContext;
		this.showHomeActivity = showHomeActivity;
		sessionHelper = SessionHelper.getInstance();
		// Writes the static APIRestRequest defaults, so the facade constructed last decides the
		// key and base URL for every request.
		init(restServerUrl, key);
		
		// Rates are only initialised when none are loaded yet.
		if (SessionHelper.getInstance().getCurrencyRates() == null) {
			SessionHelper.getInstance();
			SessionHelper.initCurrencyRates();
		}
	}

	/**
	 * This constructor will call {@link #MMAFacade(Activity, String, String)} with null url (then use deprecated)
	 * 
	 * @param activityContext
	 * @param key the authKey used to launch MMA Application.
	 */
	public MMAFacade(final Activity activityContext, final String key) {
		// With a null URL, initRestEnv falls back to the deprecatedBaseURL resource.
		this(activityContext, null, key);
	}

	/**
	 * Constructor The account helper is used to manage user account. This object can be given with a connected user. In that case, no log in screen will be
	 * launched.
	 * 
	 * @param activityContext - the context from the calling application
	 * @param account - Useful only if you want to provide the user's account from outside the library. can be null.
	 * @param key
	 */
	public MMAFacade(final Activity activityContext, final MMAAccount account, final String restServerUrl, final String key) {
		// The account is set after full initialisation. A null account means the login flow
		// decides what to show.
		this(activityContext, restServerUrl, key);
		sessionHelper.setAccount(account);
	}

	// Init of NEEDED resources in order to launch MMA Application
	private void init(final String restServerUrl, final String key) {
		initRestEnv(restServerUrl, key);
		initHelpers();
	}

	private void initHelpers() {
		SessionHelper.init(context);
	}

	private void initRestEnv(final String restServerUrl, final String key) {
		// A null or empty key falls back to the authKey resource. The URL below follows the same
		// rule.
		if (key != null && !TextUtils.isEmpty(key)) {
			APIRestRequest.defaultAuthKey = key;
		} else {
			APIRestRequest.defaultAuthKey = context.getResources().getString(R.string.authKey);
		}
		if (restServerUrl != null && !TextUtils.isEmpty(restServerUrl)) {
			APIRestRequest.defaultUrlBase = restServerUrl;
		} else {
			APIRestRequest.defaultUrlBase = context.getResources().getString(R.string.deprecatedBaseURL);
		}
	}

	public void launchMyMichelinAccount() {
		// Uses request code 0 and forwards no intent.
		launchMyMichelinAccount(0);
	}

	public void launchMyMichelinAccount(final int requestCode) {
		launchMyMichelinAccount(requestCode , null );
	}

	public void launchMyMichelinAccount(final int requestCode, final Intent forwardNextIntent) {
		// The next screen is resolved through a callback. The caller's intent travels inside it as
		// an extra under FORWARD_NEXT_INTENT.
		sessionHelper.getNextActivity(context, new SessionHelper.MMANextActivityListener() {
			@Override
			public void onNextActivityFound(final Intent intent) {
				if (forwardNextIntent != null) {
					intent.putExtra(FORWARD_NEXT_INTENT, forwardNextIntent);
				}
				
				context.startActivityForResult(intent, requestCode);
			}
		});
	}
	
	public void launchMyMichelinAccount(boolean showHomeScreen) {
		launchMyMichelinAccount(showHomeScreen, 0);
	}
	
	/**
	 * This method let's you force to display the home activity.
	 * @param showHomeScreen (force to display or not the home activity)
	 * @param requestCode
	 */
	public void launchMyMichelinAccount(boolean showHomeScreen,  final int requestCode) {
		// This flag is stored on the session helper and is separate from the constructor's
		// showHomeActivity.
		if (sessionHelper != null) {
			sessionHelper.setDisplayHomeAfterConnection(showHomeScreen);
		}
		launchMyMichelinAccount(requestCode);
	}
	
	public void launchMyMichelinAccountWithPackageName(boolean showHomeScreen, String packageName, String appPackage, final int requestCode)
	{
		if (sessionHelper != null) {
			sessionHelper.setDisplayHomeAfterConnection(showHomeScreen);
			sessionHelper.setCurrentPackageName(packageName);
			sessionHelper.setAppPackageName(appPackage);
		}
		launchMyMichelinAccount(requestCode);
	}
	
	/**
	 * The method tries to log out the current user from MMA account. 
	 */
	public void logout() {
		sessionHelper.logout(context);
	}
	
	/**
	 * Returns null when there is no helper or when getAccount throws IllegalStateException.
	 */
	public MMAAccount getAccount() {
		MMAAccount account = null;
		if (sessionHelper != null) {
			try {
				account = sessionHelper.getAccount();
			} catch (IllegalStateException exception) {
				exception.printStackTrace();
			}
		}
		return account;
	}

	public boolean isAccountLoaded() {
		return sessionHelper == null ? false : sessionHelper.isAccountLoaded();
	}

	public SessionHelper getSessionHelper() {
		return sessionHelper;
	}

	@Deprecated
	public void launchMichelinCollection() {
		final Intent intent = new Intent(context, MichelinCollectionActivity.class);
		context.startActivity(intent);
	}

	public void launchMichelinMobilityApps(final int requestCode) {
		final Intent intent = new Intent(context, MichelinCollectionActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * @return true if the home activity will be displayed after connection
	 */
	public boolean shouldShowDisplayHomeActivity() {
		// Only the constructor sets this value. Calls to launchMyMichelinAccount(boolean, ...) do
		// not change it.
		return showHomeActivity;
	}

	public void addNewFavoriteItinerary(final APIFavoriteItinerary apiFavoriteItinerary) {
		if (apiFavoriteItinerary == null) {
			throw new IllegalArgumentException("apiFavoriteItinerary is NULL!");
		}

		final Intent intent = new Intent(context, FavoritesActivity.class);
		intent.putExtra("add_new_mode", true);
		intent.putExtra("new_itinerary", apiFavoriteItinerary);

		// A logged-out user goes through the account flow first, and the prepared favorites intent
		// is forwarded so it can follow.
		if (isAccountLoaded()) {
			context.startActivity(intent);
		} else {
			launchMyMichelinAccount(32, intent);

		}

	}

	public boolean hasAccountInAccountManager(Context ctx) {
		MMAAccount userAccount = SessionHelper.fetchConnectedMichelinAccount(ctx);
		return (userAccount != null);
	}

	public MMAAccount fetchAccountInAccountManager(final Activity callingActivity) {
		if (sessionHelper != null) {
			// Replaces the session account with whatever the account manager holds, which may be
			// null.
			sessionHelper.setAccount(SessionHelper.fetchConnectedMichelinAccount(callingActivity));
			try {
				return (sessionHelper.getAccount());
			} catch (IllegalStateException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Add a POI in user's favorites
	 * 
	 * @param restId
	 * @param requestCode
	 */
	public void launchMichelinAddToFavorite(String restId, final int requestCode) {
		
		Intent myIntent = new Intent(context, AddFavoriteActivity.class);
		myIntent.putExtra("poi_id", restId);

		context.startActivityForResult(myIntent, requestCode);
	}
	
	/**
	 * Take a picture from the picture path provided and put it on the server
	 * 
	 * @param restId
	 * @param picturePath
	 * @param requestCode
	 */
	public void launchMichelinAddPicture(String restId, String picturePath, final int requestCode) {
		Intent myIntent = new Intent(context, AddMediaActivity.class);
		// AddMediaActivity receives the id under "restId". The other launchers use "poi_id", so
		// keep each key as the receiving activity expects.
		myIntent.putExtra("restId", restId);
		myIntent.putExtra("picturePath", picturePath);
		context.startActivityForResult(myIntent, requestCode);
	}
	
	/**
	 * Send a picture to the server
	 * 
	 * @param restId
	 * @param key
	 * @param requestCode
	 */
	public void launchMichelinChooserAddPicture(String restId, String key, final int requestCode) {
		Intent myIntent = new Intent(context, AddPictureChooserActivity.class);
		myIntent.putExtra("poi_id", restId);
		myIntent.putExtra("key", key);

		context.startActivityForResult(myIntent, requestCode);
	}
	
	/**
	 * Add a review for a POI
	 * 
	 * @param restId
	 * @param requestCode
	 */
	public void launchMichelinAddReview(String restId, final int requestCode) {
		Intent myIntent = new Intent(context, AddReviewFormActivity.class);
		myIntent.putExtra("poi_id", restId);

		context.startActivityForResult(myIntent, requestCode);
	}
	
	/**
	 * Get the favorites of a logged user
	 * 
	 * @param requestCode
	 */
	public void launchMichelinMyFavorites(final int requestCode) {
		Intent myIntent = new Intent(context, FavoritesActivity.class);
		
		context.startActivityForResult(myIntent, requestCode);
	}

}
