package com.garvetor.search.utils;

import com.garvetor.android.utils.MLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Utility permitting to know the server language depending on the application default language.
 */
public final class RequestUtils {

    /**
     * Class name for logs.
     */
    private static final String TAG = "RequestUtils";

    /**
     * Server language association.
     */
    protected static final Map<String, String> serverLanguageLUT = new HashMap<String, String>();

    static {

        serverLanguageLUT.put("fr", "fra");
        serverLanguageLUT.put("en", "eng");
        serverLanguageLUT.put("de", "deu");
        serverLanguageLUT.put("it", "ita");
        serverLanguageLUT.put("es", "spa");
    }

    /**
     * Get the application language for server requests.
     *
     * @return Application language for server requests.
     */
    public static String getServerLanguage() {

        MLog.d(TAG, "Get server language");

        // Keyed by the two-letter default language, so a locale such as "de_CH" gives "deu".
        String serverLanguage = serverLanguageLUT.get(Locale.getDefault().getLanguage());

        // Any unmapped language, such as "pt", falls back to the English entry, so the result is
        // "eng" rather than null.
        if (serverLanguage == null) {
            serverLanguage = serverLanguageLUT.get("en");
        }

        return serverLanguage;
    }

    /**
     * @param pArg Value.
     * @return True if the argument is not null.
     */
    public static boolean isNotNull(Object pArg) {

        MLog.d(TAG, "Check whether or not the object is null");
        return pArg != null;
    }
}
