/*
 * Turns a wrapped JSON login response into an MMAAccount and reports the result through an
 * AccountLoginCallback. The constructor does all the work. It strips the wrapper, parses the JSON
 * and passes the root object to handleResponseJSONObject. That method either builds the account
 * and calls onFinish, or reads the error message and calls onError. Any exception on the way,
 * including a missing signature, ends in onError. An exception thrown inside onFinish is caught
 * the same way and also reaches onError.
 */
package com.telsavel.android.libmymichelinaccount.network.parser;

import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.network.request.APIRestAccountLoginPostRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a parser for an account with the JSON format.
 */
public class AccountParser<T extends APIAccount> {

	public static final String callBackJS = "IamNotJs";
	public static final String BIRTH_DATE = "pJ";
	public static final String FIRST_NAME = "zP";
	public static final String PHONE_NUMBER = "NG";
	public static final String VALIDATED_TERMS_OF_USE_VERSION = "termsVersion";
	public static final String REQUIRED_TERMS_OF_USE_VERSION = "requiredTermsVersion";
	public static final String REQUIRED_TERMS_OF_USE_URL = "requiredTermsURL";

	APIRestAccountLoginPostRequest.AccountLoginCallback accountLoginCallback;

	public AccountParser(APIRestAccountLoginPostRequest.AccountLoginCallback callback, String stringResult) {
		this.accountLoginCallback = callback;
		JSONObject response;
		try {
			// Drops callBackJS.length() + 1 characters at the front and one at the end, so
			// "IamNotJs({...})" becomes "{...}". Shorter input throws
			// StringIndexOutOfBoundsException and null input throws NullPointerException; the
			// catches below pass both to onError.
			String lcEntityString = stringResult.substring(callBackJS.length() + 1, stringResult.length() - 1);
			response = new JSONObject(lcEntityString);
			this.handleResponseJSONObject(response);
		} catch (JSONException e) {
			// Malformed JSON and every other failure take the same route: the callback's onError
			// with the original exception.
			callback.onError(e);
		} catch (Exception exception) {
			callback.onError(exception);
		}
	}

	/**
	 * Null yields onFinish(null), and anything other than a JSONObject is rejected. A root with
	 * the account key builds the account; otherwise the root must carry an error object. When
	 * called from the constructor the argument is never null.
	 */
	protected void handleResponseJSONObject(Object inJsonObject) throws Exception {
		if (inJsonObject != null) {
			if (!(inJsonObject instanceof JSONObject)) {
				throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName()
						+ inJsonObject.toString());
			}

			JSONObject dictRoot = (JSONObject) inJsonObject;

			// Receiving the account
			if (dictRoot.has("tU")) {
				JSONObject jsonObjectAccount = dictRoot.getJSONObject("tU");

				final MMAAccount lcAccount = new MMAAccount();
				if (jsonObjectAccount.has("email")) {
					lcAccount.setEmail(jsonObjectAccount.getString("email"));
				}
				if (jsonObjectAccount.has(FIRST_NAME)) {
					lcAccount.setFirstName(jsonObjectAccount.getString(FIRST_NAME));
				}
				if (jsonObjectAccount.has("name")) {
					lcAccount.setLastName(jsonObjectAccount.getString("name"));
				}
				if (jsonObjectAccount.has("description")) {
					lcAccount.setUserDescription(jsonObjectAccount.getString("description"));
				}
				if (jsonObjectAccount.has("creation")) {
					lcAccount.setCreationDate(jsonObjectAccount.getString("creation"));
				}
				if (jsonObjectAccount.has("lastUpdate")) {
					lcAccount.setLastUpdate(jsonObjectAccount.getString("lastUpdate"));
				}
				if (jsonObjectAccount.has("pseudo")) {
					lcAccount.setPseudo(jsonObjectAccount.getString("pseudo"));
				}
				if (jsonObjectAccount.has("address")) {
					lcAccount.setPostalAddress(jsonObjectAccount.getString("address"));
				}
				// Zip code, birth date, phone number and its country code are set to null
				// explicitly when absent, while the other optional fields are left as the new
				// account has them.
				String zipCode = null;
				if (jsonObjectAccount.has("cityZipcode")) {
					zipCode = jsonObjectAccount.getString("cityZipcode");
				}
				lcAccount.setZipcode(zipCode);

				String birthDate = null;
				if (jsonObjectAccount.has(BIRTH_DATE)) {
					birthDate = jsonObjectAccount.getString(BIRTH_DATE);
				}
				lcAccount.setBirthDate(birthDate);

				// Signature is the only required field. A missing key makes getString throw, and
				// that is replaced by an exception with a fixed message, which ends in onError
				// with no account delivered.
				try {
					lcAccount.setSignature(jsonObjectAccount.getString("signature"));
				} catch (Exception exception) {
					throw new Exception("Missing mandatory field Signature");
				}
				if (jsonObjectAccount.has("tY")) {
					lcAccount.setCustomerId(jsonObjectAccount.getString("tY"));
				}
				if (jsonObjectAccount.has("title")) {
					// getInt throws if the value cannot be read as an int, which aborts the whole
					// parse.
					lcAccount.setTitle(jsonObjectAccount.getInt("title"));
				}

				String phoneNumber = null;
				if (jsonObjectAccount.has(AccountParser.PHONE_NUMBER)) {
					phoneNumber = jsonObjectAccount.getString(AccountParser.PHONE_NUMBER);
				}
				lcAccount.setPhoneNumber(phoneNumber);
				String countryCodePhoneNumber = null;
				if (jsonObjectAccount.has("countryCodePhoneNumber")) {
					countryCodePhoneNumber = jsonObjectAccount
							.getString("countryCodePhoneNumber");
				}
				lcAccount.setCountryCodePhoneNumber(countryCodePhoneNumber);

				if (jsonObjectAccount.has("photo")) {
					JSONObject jsonPhoto = jsonObjectAccount.getJSONObject("photo");
					// Once photo is present, urlList and each entry's sizeCat and value are
					// required; any missing one throws and no account is delivered.
					JSONArray jsonArrayUrlList = jsonPhoto.getJSONArray("urlList");

					for (int i = 0; i < jsonArrayUrlList.length(); i++) {
						lcAccount.addPictureUrl(
								jsonArrayUrlList.getJSONObject(i).getString("sizeCat"),
								jsonArrayUrlList.getJSONObject(i).getString("value"));
					}
				}

				// newsletter
				if (jsonObjectAccount.has("newsletter")) {
					JSONObject jsonNewsletter = jsonObjectAccount.getJSONObject("newsletter");
					if (jsonNewsletter.has("optinME")) {
						lcAccount.setOptinME(jsonNewsletter.getBoolean("optinME"));
					}
					if (jsonNewsletter.has("optinPO")) {
						lcAccount.setOptinPO(jsonNewsletter.getBoolean("optinPO"));
					}
				}

				if (jsonObjectAccount.has(VALIDATED_TERMS_OF_USE_VERSION)) {
					lcAccount.setTermsAcceptance(jsonObjectAccount.getInt(VALIDATED_TERMS_OF_USE_VERSION));
				}

				if (jsonObjectAccount.has(REQUIRED_TERMS_OF_USE_VERSION)) {
					lcAccount.setRequiredTermsAcceptance(jsonObjectAccount.getInt(REQUIRED_TERMS_OF_USE_VERSION));

				}

				if (jsonObjectAccount.has(REQUIRED_TERMS_OF_USE_URL)) {
					lcAccount.setRequiredTermsAcceptanceUrl(jsonObjectAccount.getString(REQUIRED_TERMS_OF_USE_URL));
				}

				// Reached only after every field above was read without an exception.
				accountLoginCallback.onFinish(lcAccount);
			} else {
				// Receiving an error description in case of failure
				JSONObject jsonObjectError = dictRoot.getJSONObject("error");

				// Without the account key the root must hold an error object with errorMsg. If
				// either is missing, the JSONException goes up to the constructor's catch and then
				// to onError.
				String lcStatusMessage = jsonObjectError.getString("errorMsg");
				Exception e = new Exception(lcStatusMessage);
				accountLoginCallback.onError(e);
			}
		} else {
			accountLoginCallback.onFinish(null);
		}
	}
}
