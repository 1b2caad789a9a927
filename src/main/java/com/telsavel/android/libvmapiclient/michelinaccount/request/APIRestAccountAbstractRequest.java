/*
 * Base for account requests: it turns the held account into URL arguments. getURLArguments merges
 * the base arguments, then each non-null account field as a one-element list, then the server
 * language under "lang". Subclasses supply the URL path, set account, and decide through
 * isPasswordRequired whether the password is sent. The constants are argument names and the error
 * strings the server returns.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import android.util.Base64;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for user account requests.
 */
public abstract class APIRestAccountAbstractRequest<T extends APIAccount> extends APIRestRequest<T> {
	/** MichelinMARCE user request sign */
	public static final String SIGNATURE = "signature";
	/** MichelinMARCE user request customer id */
	public static final String CUSTOMER_ID = "tY";
	
	/** MichelinMARCE user request customer */
	public static final String CUSTOMER = "tU";

	
	/**
	 * These are the keys under which getMapArgumentsFromAccount sends account fields. NAME carries
	 * the account's last name.
	 */
	public static final String EMAIL = "email";
	
	public static final String FIRST_NAME = "firstName";
	
	public static final String NAME = "name";
	public static final String TITLE = "title";
	
	public static final String LANGUAGE = "lang";
	
	public static final String BIRTH_DATE = "birthDate";
	public static final String PREFERENCES = "preferences";
	public static final String PASSWORD = "password";
	public static final String ADDRESS = "address";
	public static final String PHONE_NUMBER = "phoneNumber";
	public static final String PROFILE_PICTURE_ID = "photoId";
	public static final String COUNTRY_CODE_PHONE_NUMBER = "countryCodePhoneNumber";
	
	public static final String CITY_ZIP_CODE = "cityZipcode";
	public static final String NEWSLETTER = "newsletter";
	public static final String PSEUDO = "pseudo";
	public static final String DESCRIPTION = "description";
	
	/** MichelinMARCE user creation date */
	public static final String CREATION_DATE = "creation";
	/** MichelinMARCE user update date */
	public static final String LAST_UPDATE = "lastUpdate";
	public static final String NEWSLETTERS_LANGUAGE = "newsletterLanguage";
	public static final String OPTIN_ME = "optinME";
	public static final String OPTIN_PO = "optinPO";
	/** request to send pictures */
	public static final String PICTURE = "photo";
	public static final String PICTURES_URLS = "urlList";
	public static final String PHOTO_SIZE_CATEGORY_KEY = "sizeCat";
	/** size category Small for MichelinMARCE pictures (user, poi, ...) */
	public static final String PHOTO_SIZE_CATEGORY_S_VALUE = "S";
	/** size category Medium for MichelinMARCE pictures (user, poi, ...) */
	public static final String PHOTO_SIZE_CATEGORY_M_VALUE = "M";
	/** size category Large for MichelinMARCE pictures (user, poi, ...) */
	public static final String PHOTO_SIZE_CATEGORY_L_VALUE = "L";
	
	/** MichelinMARCE abstract error */
	public static final String ERROR = "error";
	/** MichelinMARCE error message */
	public static final String ERROR_MESSAGE = "errorMsg";
	
	/** MichelinMARCE prefix user creation already exists error */
	public static final String EXTERNAL_KEY_EXISTS_ERROR = "ExternalKeyExists";
	public static final String USER_NAME_EXISTS_ERROR = "PseudoExists";
	public static final String EMAIL_EXISTS_ERROR = "EmailExists";
	/** MichelinMARCE prefix user access denied error */
	public static final String ACCESS_DENIED_ERROR = "AccessDenied";
	/** MichelinMARCE prefix connection error */
	public static final String CONNECTION_ERROR = "Connect";
	/** MichelinMARCE prefix user not logged error */
	public static final String NOT_LOGGED_ERROR = "NotLogged";
	/** MichelinMARCE prefix command error with illegal arguments */
	public static final String ILLEGAL_ARGUMENT_ERROR = "IllegalArgument";
	/** MichelinMARCE prefix IO error */
	public static final String IO_ERROR = "IO";
	/**
	 * Unlike the prefixes above, this is a full message, made of the IllegalArgument prefix, a
	 * colon and the text.
	 */
	public static final String COUNTRY_CODE_WITH_EMPTY_NUMBER = "IllegalArgument:Invalid Phone Number.";
	/** MichelinMARCE prefix undefined error */
	public static final String UNDEFINED_ERROR = "Undefined";
	public static final String DATABASE_ERROR = "Database";
	/**
	 * This is also a full message with the IllegalArgument prefix, for a phone number sent without
	 * its country code.
	 */
	public static final String NO_COUNTRY_CODE_ERROR = "IllegalArgument:Country code for phone number is required";
	
	/** Origin device value for Smartphone */
	public static final String ORIGIN_DEVICE_IS_SMARTPHONE = "Smartphone/Android";
	/** Origin device value for Tablet */
	public static final String ORIGIN_DEVICE_IS_TABLET = "Tablet/Android";
	/** Origin device key */
	public static final String ORIGIN_DEVICE_KEY = "originDevice";
	
	/** MichelinMARCE user version of the terms */
	public static final String TERMS_VERSION = "termsVersion";
	
	
	/**
	 * The account fields are read only when the arguments are built. If this is still null then,
	 * no account argument is sent at all.
	 */
	protected APIAccount account;
	// The default device type is set to UNDEFINED
	protected DeviceType userDeviceType = DeviceType.UNDEFINED;
	
	/**
	 * Origin device type
	 */
	protected enum DeviceType {
		SMARTPHONE,
		TABLET,
		/**
		 * UNDEFINED makes the switch in getMapArgumentsFromAccount leave out the originDevice
		 * argument.
		 */
		UNDEFINED
	}
	
	@Override
	public String getURLSpecificPart() {		
		// Returns no path; each concrete request overrides this with its own.
		return null;
	}
	
	@Override
	public Map<String, List<String>> getURLArguments() {
		// Account arguments are merged after the base arguments, so any shared key takes the
		// account's value.
		Map<String, List<String>> urlArguments = new HashMap<String, List<String>>(super.getURLArguments());

		Map<String, List<String>> mapArguments = getMapArgumentsFromAccount();
        urlArguments.putAll(mapArguments);

		// "lang" is put last, so it replaces any "lang" that came from the base or the account
		// arguments.
		List<String> language = new ArrayList<String>();		
		language.add(getServerLanguage());				
		urlArguments.put(LANGUAGE, language);		

		return urlArguments;
	}

	/**
	 * Extract the account datas. Extract the datas if the account exist, add the
	 * arguments in the map who made the request<br/>
	 * 
	 * @return the map who contain the account datas
	 */
	protected Map<String, List<String>> getMapArgumentsFromAccount() {
		Map<String, List<String>> argsFromAccount = new HashMap<String, List<String>>();
		
		// With no account, the returned map is empty, and the request carries only the base
		// arguments and "lang".
		if (account != null) {
			if (account.getEmail() != null) {
				List<String> newArgument = new ArrayList<String>();
				newArgument.add(account.getEmail());
				argsFromAccount.put(EMAIL, newArgument);
			}
			
			if (account.getPseudo() != null) {
				List<String> newArgument = new ArrayList<String>();
				newArgument.add(account.getPseudo());
				argsFromAccount.put(PSEUDO, newArgument);
			}
			
			if (account.getFirstName() != null) {
				List<String> newArgument = new ArrayList<String>();
				newArgument.add(account.getFirstName());
				argsFromAccount.put(FIRST_NAME, newArgument);
			}
			
			if (account.getLastName() != null) {
				List<String> newArgument = new ArrayList<String>();
				newArgument.add(account.getLastName());
				argsFromAccount.put(NAME, newArgument);
			}
			
			if (account.getSignature() != null) {
				List<String> newArgument = new ArrayList<String>();
				newArgument.add(account.getSignature());
				argsFromAccount.put(SIGNATURE, newArgument);
			}
			
			List<String> newArgument = new ArrayList<String>();
			// The title is sent even when unset. String concatenation turns it into text, so a
			// null reference would go out as "null".
			newArgument.add(account.getTitle() + "");
			argsFromAccount.put(TITLE, newArgument);
			
			if (account.getZipcode() != null) {
				List<String> argument = new ArrayList<String>();
				argument.add(account.getZipcode());
				argsFromAccount.put(CITY_ZIP_CODE, argument);
			}
			
			if (account.getPostalAddress() != null) {
				List<String> argument = new ArrayList<String>();
				argument.add(account.getPostalAddress());
				argsFromAccount.put(ADDRESS, argument);
			}
			
			if (account.getUserDescription() != null) {
				List<String> argument = new ArrayList<String>();
				argument.add(account.getUserDescription());
				argsFromAccount.put(DESCRIPTION, argument);
			}
			
			if (account.getCreationDate() != null) {
				List<String> argument = new ArrayList<String>();
				argument.add(account.getCreationDate());
				argsFromAccount.put(CREATION_DATE, argument);
			}

			if (account.getLastUpdate() != null) {
				List<String> argument = new ArrayList<String>();
				argument.add(account.getLastUpdate());
				argsFromAccount.put(LAST_UPDATE, argument);
			}

			// The password is sent only when the subclass asks for it. The update request, for
			// one, returns false.
			if (isPasswordRequired()) {
                addPasswordArgument(argsFromAccount);
			}
			
			if (account.getBirthDate() != null) {
				List<String> argument = new ArrayList<String>();
				argument.add(account.getBirthDate());
				argsFromAccount.put(BIRTH_DATE, argument);
			}
			
			if (account.getProfilePictureId() != null) {
				List<String> argument = new ArrayList<String>();
				argument.add(account.getProfilePictureId());
				argsFromAccount.put(PROFILE_PICTURE_ID, argument);
			}
			
			if (account.getCountryCodePhoneNumber() != null) {
				List<String> argument = new ArrayList<String>();
				argument.add(account.getCountryCodePhoneNumber());
				argsFromAccount.put(COUNTRY_CODE_PHONE_NUMBER, argument);
			}
			
			if (account.getPhoneNumber() != null) {
				List<String> argument = new ArrayList<String>();
				argument.add(account.getPhoneNumber());
				argsFromAccount.put(PHONE_NUMBER, argument);
			}
			
			// Add the origin device
			List<String> originDevice = new ArrayList<String>();
			// Only SMARTPHONE and TABLET add originDevice; UNDEFINED adds nothing.
			switch (userDeviceType) {
			case SMARTPHONE:
				originDevice.add(ORIGIN_DEVICE_IS_SMARTPHONE);
				argsFromAccount.put(ORIGIN_DEVICE_KEY, originDevice);
				break;
			case TABLET:
				originDevice.add(ORIGIN_DEVICE_IS_TABLET);
				argsFromAccount.put(ORIGIN_DEVICE_KEY, originDevice);
				break;
			default:
				break;
			}
		}
		return argsFromAccount;
	}

    /**
     * The password is sent Base64-encoded from its UTF-8 bytes. NO_WRAP keeps line breaks out of
     * the value; for example, "abc" becomes "YWJj". No argument is added when the password is
     * null.
     */
    private void addPasswordArgument(Map<String, List<String>> argsFromAccount) {
        if (account.getPassword() != null) {
            List<String> newArgument = new ArrayList<String>();
            try {
                // The list is put into the map before it is filled, so the encoded value shows up
                // through the same list reference.
                argsFromAccount.put(PASSWORD, newArgument);
                String password = Base64.encodeToString(account.getPassword().getBytes("UTF-8"), Base64.NO_WRAP);
                newArgument.add(password);
            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets each subclass decide whether getMapArgumentsFromAccount adds the encoded password.
     */
    protected abstract boolean isPasswordRequired();

    public enum NewsLetterSubscriptionStatus {
		TRUE,
		FALSE,
		UNDEFINED;
	}
}
