/*
 * Holds one process-wide session: the signed-in MMAAccount in memory, the application context, the
 * currency rates and the package names. It wraps server requests whose answers either replace the
 * session's account or are passed to listener interfaces. getNextActivity uses the in-memory
 * account first, then the device's remembered credentials through fetchConnectedMichelinAccount
 * and connectAccount, and otherwise sends the user to the sign-in screen. saveAccountDataInSystem
 * and setAutoconnectValue write the remembered user, and logout erases it. init must run before
 * getCustomerId can read preferences. Requests that need a signature read it from the current
 * account.
 */
package com.telsavel.android.libmymichelinaccount.business.helper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.listener.TermsOfUseRequestListener;
import com.telsavel.android.libmymichelinaccount.network.business.APIAddMedia;
import com.telsavel.android.libmymichelinaccount.network.business.CurrencyRates;
import com.telsavel.android.libmymichelinaccount.network.request.APIRestAccountLoginPostRequest;
import com.telsavel.android.libmymichelinaccount.network.request.CurrencyRatesRequest;
import com.telsavel.android.libmymichelinaccount.network.request.ProfilePictureUploadRequest;
import com.telsavel.android.libmymichelinaccount.utils.MMAStaticFields;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAddLinkMedia;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteMenuConfig;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIReview;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITermsOfUse;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestPoiParser;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIHotelPoiRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestAccountCreateRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestAccountUpdateRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestFavoriteAddRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestLinkMediaAddRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestReviewAddRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestTermsOfUseRequest;

import java.util.List;

/**
 * The account session (singleton): the account signed in, its sign-in, creation and update on the
 * account server, and the account kept on the device. A user who ticks "remember me" is kept in
 * Android's AccountManager (type {@link MMAStaticFields#ACCOUNT_TYPE}, the password as the
 * account's password, the signature and customer id as its user data) and in the preferences
 * {@link MMAStaticFields#ACCOUNT_SHARED_PREFERENCES} (email, signature, customer id, auto-connect).
 */
public class SessionHelper {

	/** The sign-in screen, named so the session does not depend on the screens. */
	public static final String CONNECTION_ACTIVITY = "com.telsavel.android.libmymichelinaccount.app.form.ConnectionActivity";
	/** The screen of a signed-in user. */
	public static final String LOGGED_IN_HOME_ACTIVITY = "com.telsavel.android.libmymichelinaccount.app.MMAHomeActivity";

	/**
	 * getNextActivity answers through this on each of its paths, with an intent naming either the
	 * home screen or the sign-in screen.
	 */
	public interface MMANextActivityListener {
		void onNextActivityFound(Intent intent);
	}

	/**
	 * Account listener without the request object, used by connectAccount and the automatic
	 * sign-in in getNextActivity.
	 */
	public interface MMAAccountCustomRequestListener {
		void onAccountRequestError(Exception exception);

		void onAccountRequestCancel();

		void onAccountRequestFinish(MMAAccount account);
	}

	/**
	 * Listener of createAccount and updateAccount. When the finish callback runs, the session's
	 * account has already been replaced by the answer.
	 */
	public interface MMAAccountRequestListener {
		void onAccountRequestError(APIRequest<MMAAccount> request, Exception exception);

		void onAccountRequestCancel(APIRequest<MMAAccount> request);

		void onAccountRequestFinish(APIRequest<MMAAccount> request, APIAccount account);
	}

	public interface MMAPoiRequestListener {
		void onPoiReceived(APIPoi poi);

		void onError(Exception exception);

		void onCancel();
	}

	public interface MMAFavoritesRequestListener {
		void onFavoritesFoldersReceived(List<APIFolder> folders);

		void onFavoritesFoldersContentReceived(List<APIFavoriteItem> favorites);

		void onError(Exception exception);

		void onCancel();
	}

	public interface MMALinkMediaAddRequestListener {
		void onSuccess(boolean success);

		void onError(Exception exception);

		void onCancel();
	}

	public interface MMAProfilePictureUploadRequestListener {
		void onUploadRequestFinish(APIRequest<APIAddMedia> request, APIAddMedia response);

		void onUploadRequestError(APIRequest<APIAddMedia> request, Exception exception);

		void onUploadRequestCancel(APIRequest<APIAddMedia> request);
	}

	public interface MMAReviewAddRequestListener {
		void onReviewCreated(Boolean created);

		void onError(Exception exception);

		void onCancel();
	}

	/**
	 * The single instance, created lazily by getInstance.
	 */
	private static SessionHelper instance;

	/**
	 * Set only by init and null until then; while it is null, getCustomerId cannot read the
	 * remembered user.
	 */
	private Context applicationContext;
	/**
	 * The signed-in account, or null when signed out. connectAccount, the create and update
	 * answers and setAccount replace it; logout clears it.
	 */
	private MMAAccount account;
	/**
	 * Null until the request started by initCurrencyRates finishes.
	 */
	private List<CurrencyRates> currencyRates;
	private APIFavoriteMenuConfig apiFavoriteMenuConfig;
	/**
	 * Defaults to true and is only stored here for callers to read.
	 */
	private boolean displayHomeAfterConnection = true;
	private String currentPackageName;
	private String appPackageName;

	/**
	 * synchronized so that two threads calling it for the first time still share one instance.
	 */
	public static synchronized SessionHelper getInstance() {
		if (instance == null) {
			instance = new SessionHelper();
		}
		return instance;
	}

	/**
	 * Keeps the application context the session reads the remembered user from.
	 */
	public static void init(final Activity activity) {
		// Keeps the application context rather than the activity, so the singleton can outlive the
		// screen without holding a reference to it.
		getInstance().applicationContext = activity.getApplicationContext();
	}

	/**
	 * Loads the currency rates from the account server; until they come, and when they cannot be
	 * had, {@link #getCurrencyRates()} is null.
	 */
	public static void initCurrencyRates() {
		// Errors and cancels are ignored, so the rates stay as they were: null, or the list from
		// an earlier success.
		new CurrencyRatesRequest().executeAsynchronously(new APIRequest.APIRequestHandler<List<CurrencyRates>>() {
			@Override
			public void onFinish(final APIRequest<List<CurrencyRates>> request, final List<CurrencyRates> rates) {
				// Each success replaces the whole list.
				getInstance().currencyRates = rates;
			}

			@Override
			public void onCancel(final APIRequest<List<CurrencyRates>> request) {
			}

			@Override
			public void onError(final APIRequest<List<CurrencyRates>> request, final Exception exception) {
			}
		});
	}

	public Iterable<CurrencyRates> getCurrencyRates() {
		return currencyRates;
	}

	private static SharedPreferences getPreferences(final Context context) {
		return context.getSharedPreferences(MMAStaticFields.ACCOUNT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}

	private static Account findSystemAccount(final AccountManager accountManager, final String email) {
		// Matches on the account name, which saveAccountDataInSystem sets to the email. The first
		// match wins, and a null email matches nothing.
		for (Account systemAccount : accountManager.getAccountsByType(MMAStaticFields.ACCOUNT_TYPE)) {
			if (systemAccount.name.equals(email)) {
				return systemAccount;
			}
		}
		return null;
	}

	/**
	 * @return the account kept on the device for auto-connection (email, password, signature,
	 *         customer id), or null when there is none or its user asked not to be remembered.
	 */
	public static MMAAccount fetchConnectedMichelinAccount(final Context context) {
		SharedPreferences preferences = getPreferences(context);
		String email = preferences.getString(MMAStaticFields.KEY_PREF_MAIL, null);
		// Needs both a stored email and auto-connect set to true. setAutoconnectValue with false
		// keeps the email but makes this method return null.
		if (email == null || !preferences.getBoolean(MMAStaticFields.KEY_AUTOCONNECT, false)) {
			return null;
		}
		AccountManager accountManager = AccountManager.get(context);
		Account systemAccount = findSystemAccount(accountManager, email);
		// A stored email with no matching system account of this type also gives null.
		if (systemAccount == null) {
			return null;
		}
		// Only the credentials and ids are filled in; the rest of the account comes from signing
		// in again.
		MMAAccount connected = new MMAAccount();
		connected.setEmail(email);
		connected.setPassword(accountManager.getPassword(systemAccount));
		connected.setSignature(accountManager.getUserData(systemAccount, MMAStaticFields.KEY_PREF_SIGNATURE));
		connected.setCustomerId(accountManager.getUserData(systemAccount, MMAStaticFields.KEY_PREF_CUSTOMER_ID));
		return connected;
	}

	/**
	 * Keeps the account on the device (AccountManager and preferences) and turns auto-connection
	 * on for it.
	 */
	public void saveAccountDataInSystem(final APIAccount userAccount, final Activity activity) {
		AccountManager accountManager = AccountManager.get(activity);
		Account systemAccount = findSystemAccount(accountManager, userAccount.getEmail());
		// The first save adds the system account with the password and the email as user data, and
		// later saves only change the password, so each email keeps a single system account.
		if (systemAccount == null) {
			systemAccount = new Account(userAccount.getEmail(), MMAStaticFields.ACCOUNT_TYPE);
			Bundle userData = new Bundle();
			userData.putString(MMAStaticFields.EMAIL_BUNDLE_KEY, userAccount.getEmail());
			accountManager.addAccountExplicitly(systemAccount, userAccount.getPassword(), userData);
		} else {
			accountManager.setPassword(systemAccount, userAccount.getPassword());
		}
		// The signature and customer id go both to the AccountManager user data, which
		// fetchConnectedMichelinAccount reads, and to the preferences, which getCustomerId reads.
		accountManager.setUserData(systemAccount, MMAStaticFields.KEY_PREF_SIGNATURE, userAccount.getSignature());
		accountManager.setUserData(systemAccount, MMAStaticFields.KEY_PREF_CUSTOMER_ID, userAccount.getCustomerId());
		getPreferences(activity).edit()
				.putString(MMAStaticFields.KEY_PREF_SIGNATURE, userAccount.getSignature())
				.putString(MMAStaticFields.KEY_PREF_CUSTOMER_ID, userAccount.getCustomerId())
				.apply();
		// Saving always remembers this email and turns auto-connect on.
		setAutoconnectValue(activity, userAccount.getEmail(), true);
	}

	/**
	 * Turns auto-connection on or off for the user of this email.
	 */
	public void setAutoconnectValue(final Context context, final String email, final boolean autoConnect) {
		// The email is stored as well, so calling this with another email switches the remembered
		// user; apply() writes to disk asynchronously.
		getPreferences(context).edit()
				.putString(MMAStaticFields.KEY_PREF_MAIL, email)
				.putBoolean(MMAStaticFields.KEY_AUTOCONNECT, autoConnect)
				.apply();
	}

	public void setAccount(final MMAAccount account) {
		this.account = account;
	}

	/**
	 * @throws IllegalStateException when nobody is signed in.
	 */
	public MMAAccount getAccount() {
		// Callers check isAccountLoaded first, as BaseProfileActivity does before reading the
		// account.
		if (account == null) {
			throw new IllegalStateException("No account is loaded");
		}
		return account;
	}

	public boolean isAccountLoaded() {
		return account != null;
	}

	/**
	 * @return the signature of the signed-in account, or null.
	 */
	public String getAccountSignature() {
		return account == null ? null : account.getSignature();
	}

	/**
	 * @return the customer id of the account signed in or, before it signs in again, of the user
	 *         the device remembers; null otherwise.
	 */
	public String getCustomerId() {
		// The in-memory account wins, even when auto-connect is off.
		if (account != null) {
			return account.getCustomerId();
		}
		if (applicationContext == null) {
			return null;
		}
		SharedPreferences preferences = getPreferences(applicationContext);
		// The remembered customer id is returned only while auto-connect is on, so after logout,
		// or after setAutoconnectValue with false, this gives null.
		return preferences.getBoolean(MMAStaticFields.KEY_AUTOCONNECT, false)
				? preferences.getString(MMAStaticFields.KEY_PREF_CUSTOMER_ID, null) : null;
	}

	public APIFavoriteMenuConfig getApiFavoriteMenuConfig() {
		return apiFavoriteMenuConfig;
	}

	public void setDisplayHomeAfterConnection(final boolean displayHomeAfterConnection) {
		this.displayHomeAfterConnection = displayHomeAfterConnection;
	}

	public boolean isDisplayHomeAfterConnection() {
		return displayHomeAfterConnection;
	}

	public String getCurrentPackageName() {
		return currentPackageName;
	}

	public void setCurrentPackageName(final String currentPackageName) {
		this.currentPackageName = currentPackageName;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(final String appPackageName) {
		this.appPackageName = appPackageName;
	}

	/**
	 * Signs the user out: the account is forgotten by the session and the device, and the other
	 * screens hear {@link MMAStaticFields#BROADCAST_LOGOUT}.
	 */
	public void logout(final Activity activity) {
		// Without an in-memory account, the remembered email is used so the device copy is still
		// found. It is read before the preferences are cleared below.
		String email = account != null ? account.getEmail() : getPreferences(activity).getString(MMAStaticFields.KEY_PREF_MAIL, null);
		account = null;
		if (email != null) {
			AccountManager accountManager = AccountManager.get(activity);
			Account systemAccount = findSystemAccount(accountManager, email);
			if (systemAccount != null) {
				// Removes the system account, together with its password and user data.
				accountManager.removeAccountExplicitly(systemAccount);
			}
		}
		// Clears every key in the session's preferences file, auto-connect included, so
		// fetchConnectedMichelinAccount returns null afterwards.
		getPreferences(activity).edit().clear().apply();
		// Broadcast only after the state is cleared, so receivers already see a signed-out
		// session.
		activity.sendBroadcast(new Intent(MMAStaticFields.BROADCAST_LOGOUT));
	}

	/**
	 * Finds the screen to open: the signed-in user's screen when an account is loaded, or can be
	 * signed in again from the device; otherwise the sign-in screen.
	 */
	public void getNextActivity(final Activity activity, final MMANextActivityListener listener) {
		if (account != null) {
			listener.onNextActivityFound(new Intent().setClassName(activity, LOGGED_IN_HOME_ACTIVITY));
			return;
		}
		MMAAccount kept = fetchConnectedMichelinAccount(activity);
		// A remembered user without a password cannot be signed in again and is sent to the
		// sign-in screen.
		if (kept == null || kept.getPassword() == null) {
			listener.onNextActivityFound(new Intent().setClassName(activity, CONNECTION_ACTIVITY));
			return;
		}
		// Automatic sign-in: on success connectAccount has already set the session's account, so
		// the home screen finds it loaded; any error or cancel falls back to the sign-in screen.
		connectAccount(activity, kept, new MMAAccountCustomRequestListener() {
			@Override
			public void onAccountRequestError(final Exception exception) {
				listener.onNextActivityFound(new Intent().setClassName(activity, CONNECTION_ACTIVITY));
			}

			@Override
			public void onAccountRequestCancel() {
				listener.onNextActivityFound(new Intent().setClassName(activity, CONNECTION_ACTIVITY));
			}

			@Override
			public void onAccountRequestFinish(final MMAAccount connected) {
				listener.onNextActivityFound(new Intent().setClassName(activity, LOGGED_IN_HOME_ACTIVITY));
			}
		});
	}

	/**
	 * Signs the user in with the email and password of the account given; on success the
	 * server's account becomes the session's.
	 */
	public void connectAccount(final Activity activity, final MMAAccount userAccount, final MMAAccountCustomRequestListener listener) {
		new APIRestAccountLoginPostRequest(userAccount).execute(new APIRestAccountLoginPostRequest.AccountLoginCallback() {
			@Override
			public void onFinish(final MMAAccount connected) {
				// An answer without an account is turned into an error, and the session's account
				// is left as it was.
				if (connected == null) {
					listener.onAccountRequestError(new Exception("Connect:no account in the answer"));
					return;
				}
				// Set before the listener runs, so the listener already sees isAccountLoaded as
				// true.
				account = connected;
				listener.onAccountRequestFinish(connected);
			}

			@Override
			public void onError(final Exception exception) {
				listener.onAccountRequestError(exception);
			}
		});
	}

	/**
	 * Creates the account on the server; the new account becomes the session's.
	 */
	public void createAccount(final Activity activity, final MMAAccount userAccount, final MMAAccountRequestListener listener) {
		// The account is sent with MMAAccount.class, so the answer is read as an MMAAccount that
		// accountHandler can store.
		new APIRestAccountCreateRequest<MMAAccount>(activity, userAccount, MMAAccount.class).executeAsynchronously(accountHandler(listener));
	}

	/**
	 * Sends the account's fields (no password) to the server; the answer becomes the session's
	 * account.
	 */
	public void updateAccount(final MMAAccount userAccount, final MMAAccountRequestListener listener) {
		new APIRestAccountUpdateRequest<MMAAccount>(userAccount, MMAAccount.class).executeAsynchronously(accountHandler(listener));
	}

	/**
	 * Same, with the user's newsletter choices (Michelin Europe, partners' offers).
	 */
	public void updateAccount(final MMAAccount userAccount, final boolean optinME, final boolean optinPO, final MMAAccountRequestListener listener) {
		// The choices are written into the given account object itself before it is sent, so the
		// caller's object changes too.
		userAccount.setOptinME(optinME);
		userAccount.setOptinPO(optinPO);
		updateAccount(userAccount, listener);
	}

	private APIRequest.APIRequestHandler<MMAAccount> accountHandler(final MMAAccountRequestListener listener) {
		return new APIRequest.APIRequestHandler<MMAAccount>() {
			@Override
			public void onFinish(final APIRequest<MMAAccount> request, final MMAAccount responseObject) {
				// The answer replaces the session's account before the listener runs, so the
				// listener can read the updated account through getAccount.
				account = responseObject;
				listener.onAccountRequestFinish(request, responseObject);
			}

			@Override
			public void onCancel(final APIRequest<MMAAccount> request) {
				// A cancel or an error leaves the session's account unchanged.
				listener.onAccountRequestCancel(request);
			}

			@Override
			public void onError(final APIRequest<MMAAccount> request, final Exception exception) {
				listener.onAccountRequestError(request, exception);
			}
		};
	}

	/**
	 * Asks the server for the last version of the terms of use.
	 */
	public void fetchLastTermsOfUse(final TermsOfUseRequestListener listener) {
		// A cancel is not forwarded to the listener, and the listener may be null.
		new APIRestTermsOfUseRequest().executeAsynchronously(new APIRequest.APIRequestHandler<APITermsOfUse>() {
			@Override
			public void onFinish(final APIRequest<APITermsOfUse> request, final APITermsOfUse terms) {
				if (listener != null) {
					listener.onTermsReceived(terms);
				}
			}

			@Override
			public void onCancel(final APIRequest<APITermsOfUse> request) {
			}

			@Override
			public void onError(final APIRequest<APITermsOfUse> request, final Exception exception) {
				if (listener != null) {
					listener.onTermsRequestError(exception);
				}
			}
		});
	}

	/**
	 * Fetches a restaurant's detail; adnId tells whether the id is the restaurant guide's (true)
	 * or the users' POI base's (false).
	 */
	public void retreiveRestPoiDetail(final String poiId, final boolean adnId, final MMAPoiRequestListener listener) {
		// Restaurant and hotel details use the same request class, told apart only by the type
		// word.
		retreivePoiDetail(new APIHotelPoiRequest(poiId, "RESTAURANT", adnId), listener);
	}

	/**
	 * Fetches a hotel's detail, with the same meaning of adnId.
	 */
	public void retreiveHotelPoiDetail(final String poiId, final boolean adnId, final MMAPoiRequestListener listener) {
		retreivePoiDetail(new APIHotelPoiRequest(poiId, "HOTEL", adnId), listener);
	}

	private void retreivePoiDetail(final APIHotelPoiRequest request, final MMAPoiRequestListener listener) {
		// The parser is set before execution so the answer is read as an APIPoi.
		request.setResponseParser(new APIRestPoiParser());
		request.executeAsynchronously(new APIRequest.APIRequestHandler<APIPoi>() {
			@Override
			public void onFinish(final APIRequest<APIPoi> request, final APIPoi poi) {
				listener.onPoiReceived(poi);
			}

			@Override
			public void onCancel(final APIRequest<APIPoi> request) {
				listener.onCancel();
			}

			@Override
			public void onError(final APIRequest<APIPoi> request, final Exception exception) {
				listener.onError(exception);
			}
		});
	}

	/**
	 * Adds a POI to a folder of the signed-in user; the folder's new content comes back.
	 */
	public void addFavoriteToAccount(final Activity activity, final String folderId, final APIPoi poi, final String poiId, final MMAFavoritesRequestListener listener) {
		// Sends the current signature; with no signed-in account the signature sent is null.
		new APIRestFavoriteAddRequest(getAccountSignature(), folderId, poi, poiId).executeAsynchronously(new APIRequest.APIRequestHandler<List<APIFavoriteItem>>() {
			@Override
			public void onFinish(final APIRequest<List<APIFavoriteItem>> request, final List<APIFavoriteItem> favorites) {
				listener.onFavoritesFoldersContentReceived(favorites);
			}

			@Override
			public void onCancel(final APIRequest<List<APIFavoriteItem>> request) {
				listener.onCancel();
			}

			@Override
			public void onError(final APIRequest<List<APIFavoriteItem>> request, final Exception exception) {
				listener.onError(exception);
			}
		});
	}

	/**
	 * Links an uploaded picture to a restaurant.
	 */
	public void addLinkMedia(final Activity activity, final APIAddLinkMedia linkMedia, final MMALinkMediaAddRequestListener listener) {
		new APIRestLinkMediaAddRequest(activity, getAccountSignature(), linkMedia).executeAsynchronously(new APIRequest.APIRequestHandler<Boolean>() {
			@Override
			public void onFinish(final APIRequest<Boolean> request, final Boolean done) {
				// A null answer counts as failure, so the listener always gets a plain boolean.
				listener.onSuccess(done != null && done);
			}

			@Override
			public void onCancel(final APIRequest<Boolean> request) {
				listener.onCancel();
			}

			@Override
			public void onError(final APIRequest<Boolean> request, final Exception exception) {
				listener.onError(exception);
			}
		});
	}

	/**
	 * Uploads a picture for the signed-in user.
	 */
	public void uploadProfilePicture(final Bitmap bitmap, final MMAProfilePictureUploadRequestListener listener) {
		// Sends the signature of the signed-in account with the bitmap, and forwards the request
		// object and the media answer to the listener.
		new ProfilePictureUploadRequest(getAccountSignature()).upload(bitmap, new APIRequest.APIRequestHandler<APIAddMedia>() {
			@Override
			public void onFinish(final APIRequest<APIAddMedia> request, final APIAddMedia media) {
				listener.onUploadRequestFinish(request, media);
			}

			@Override
			public void onCancel(final APIRequest<APIAddMedia> request) {
				listener.onUploadRequestCancel(request);
			}

			@Override
			public void onError(final APIRequest<APIAddMedia> request, final Exception exception) {
				listener.onUploadRequestError(request, exception);
			}
		});
	}

	/**
	 * Sends a review of the signed-in user.
	 */
	public void addReview(final Activity activity, final APIReview review, final MMAReviewAddRequestListener listener) {
		new APIRestReviewAddRequest(getAccountSignature(), review).executeAsynchronously(new APIRequest.APIRequestHandler<Boolean>() {
			@Override
			public void onFinish(final APIRequest<Boolean> request, final Boolean created) {
				// The answer is passed on as is and may be null.
				listener.onReviewCreated(created);
			}

			@Override
			public void onCancel(final APIRequest<Boolean> request) {
				listener.onCancel();
			}

			@Override
			public void onError(final APIRequest<Boolean> request, final Exception exception) {
				listener.onError(exception);
			}
		});
	}
}
