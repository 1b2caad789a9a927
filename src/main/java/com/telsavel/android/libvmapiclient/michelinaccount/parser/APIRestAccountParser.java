/*
 * Turns an account response into one account object of a class the caller chooses. The account
 * data must sit under the "tU" key. When that key is absent, the "error" object's "errorMsg" is
 * thrown as an exception. Most fields are optional and copied only when present, while "signature"
 * is mandatory. A null input returns null instead of throwing.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Parser to Account Ressource
 * 
 * 
 * @param <T>
 */
public class APIRestAccountParser<T extends APIAccount> extends APIRestResponseParser<T> {

    /**
     * Class instantiated once per parse to hold the account; it needs an accessible no-argument
     * constructor.
     */
    Class<T> accountInstancesClass;

    // **
    // Constructor
    // **
    /**
     * Constructor
     * 
     * @param accountClass
     */
    public APIRestAccountParser(final Class<T> accountClass) {
        accountInstancesClass = accountClass;
    }

    // **
    // Keys
    // **
    public static final String FIRST_NAME = "zP";
    public static final String BIRTH_DATE = "pJ";
    public static final String PHONE_NUMBER = "NG";
    public static final String VALIDATED_TERMS_OF_USE_VERSION = "termsVersion";
    public static final String REQUIRED_TERMS_OF_USE_VERSION = "requiredTermsVersion";
    public static final String REQUIRED_TERMS_OF_USE_URL = "requiredTermsURL";

    // **
    // Methods
    // **

    @Override
    protected T handleResponseJSONObject(Object inJsonObject) throws Exception {
        // Stays null and is returned as is when the input is null.
        T result = null;
        if (inJsonObject != null) {
            if (!(inJsonObject instanceof JSONObject)) {
                throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName() + inJsonObject.toString());
            }
            JSONObject dictRoot = (JSONObject) inJsonObject;

            // Judgment if exception appears
            if (!dictRoot.has("tU")) {
                // If the root has neither "tU" nor "error", getJSONObject throws a JSONException
                // here instead of the message-bearing exception.
                JSONObject objectError = dictRoot.getJSONObject("error");
                throw new Exception(objectError.getString("errorMsg"));
            }

            // Get the object "account" from Json, present only when no error appears
            JSONObject jAccount = dictRoot.getJSONObject("tU");
            // Create item account
            result = accountInstancesClass.newInstance();
            if (jAccount.has("email"))
                result.setEmail(jAccount.getString("email"));
            if (jAccount.has(FIRST_NAME))
                result.setFirstName(jAccount.getString(FIRST_NAME));
            if (jAccount.has("name"))
                result.setLastName(jAccount.getString("name"));
            if (jAccount.has("description"))
                result.setUserDescription(jAccount.getString("description"));
            if (jAccount.has("creation"))
                result.setCreationDate(jAccount.getString("creation"));
            if (jAccount.has("lastUpdate"))
                result.setLastUpdate(jAccount.getString("lastUpdate"));
            if (jAccount.has("pseudo"))
                result.setPseudo(jAccount.getString("pseudo"));
            if (jAccount.has("address"))
                result.setPostalAddress(jAccount.getString("address"));
            // Unlike the optional fields above, these four are always assigned, so a missing key
            // resets them to null on the new object.
            result.setZipcode(jAccount.has("cityZipcode") ? jAccount.getString("cityZipcode") : null);
            result.setBirthDate(jAccount.has(BIRTH_DATE) ? jAccount.getString(BIRTH_DATE) : null);
            // Any failure to read "signature" is replaced by a generic exception with a fixed
            // message, and the original exception is not kept.
            try {
                result.setSignature(jAccount.getString("signature"));
            } catch (Exception e) {
                // Signature is missing
                throw new Exception("Missing mandatory field Signature");
            }
            if (jAccount.has("tY"))
                result.setCustomerId(jAccount.getString("tY"));
            if (jAccount.has("title"))
                result.setTitle(jAccount.getInt("title"));
            result.setPhoneNumber(jAccount.has(PHONE_NUMBER) ? jAccount.getString(PHONE_NUMBER) : null);
            result.setCountryCodePhoneNumber(jAccount.has("countryCodePhoneNumber") ? jAccount.getString("countryCodePhoneNumber") : null);
            // When "photo" is present it must contain "urlList". Each entry gives one (sizeCat,
            // value) pair, so an entry {"sizeCat":"S","value":"a.jpg"} adds the pair "S" and
            // "a.jpg".
            if (jAccount.has("photo")) {
                JSONObject dictPhoto = jAccount.getJSONObject("photo");
                JSONArray jArray = dictPhoto.getJSONArray("urlList");
                for (int i = 0; i < jArray.length(); i++) {
                    result.addPictureUrl(jArray.getJSONObject(i).getString("sizeCat"),
                            jArray.getJSONObject(i).getString("value"));
                }

            }
            // Newsletter opt-ins are nested in their own object, and each flag is set only when
            // its key exists.
            if (jAccount.has("newsletter")) {
                JSONObject dictNewsletter = jAccount.getJSONObject("newsletter");
                if (dictNewsletter.has("optinME"))
                    result.setOptinME(dictNewsletter.getBoolean("optinME"));
                if (dictNewsletter.has("optinPO"))
                    result.setOptinPO(dictNewsletter.getBoolean("optinPO"));
            }
            // The terms-of-use version keys are read as ints and the URL as a string, each only
            // when present.
            if (jAccount.has(VALIDATED_TERMS_OF_USE_VERSION)) {
                result.setTermsAcceptance(jAccount.getInt(VALIDATED_TERMS_OF_USE_VERSION));
            }
            if (jAccount.has(REQUIRED_TERMS_OF_USE_VERSION)) {
                result.setRequiredTermsAcceptance(jAccount.getInt(REQUIRED_TERMS_OF_USE_VERSION));
            }
            if (jAccount.has(REQUIRED_TERMS_OF_USE_URL)) {
                result.setRequiredTermsAcceptanceUrl(jAccount.getString(REQUIRED_TERMS_OF_USE_URL));
            }
        }
        return result;
    }

}
