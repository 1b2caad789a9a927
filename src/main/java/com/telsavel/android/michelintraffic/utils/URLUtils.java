package com.telsavel.android.michelintraffic.utils;

import android.content.Context;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers for key=value strings and localized HTML bundled in assets.
 */
public class URLUtils {

    /**
     * Create a HashMap containing the request information (key and associated value). Return null if the request isn't
     * correct or the key=value format isn't respected.
     * 
     * @param keyValueStringToParse
     *            a string using the &lt;key&gt;=&lt;value&gt; format, key/value couples are separated by "&amp;".
     * @return a HashMap containing all the request keys/values or null if the request isn't correct (<b>no exception
     *         thrown</b>).
     */
    public static Map<String, String> buildKeyValueMapFromString(String keyValueStringToParse) {
        // Verify correctness of String
        if (keyValueStringToParse == null || !keyValueStringToParse.contains("=")) {
            // Input with no "=" at all returns null, not an empty map.
            return null;
        }

        Map<String, String> keysValues = null;
        try {
            keysValues = new HashMap<String, String>();

            String[] splittedData = keyValueStringToParse.split("&");

            String[] tempSplittedData;
            for (String keyValuePair : splittedData) {
                // Only pairs with exactly two parts are kept. "a=b=c" and "a=" are dropped, while
                // "=b" maps the empty key to "b". Values are not URL-decoded, and a later
                // duplicate key overwrites an earlier one.
                tempSplittedData = keyValuePair.split("=");
                if (tempSplittedData.length == 2) {
                    keysValues.put(tempSplittedData[0], tempSplittedData[1]);
                }
            }

        } catch (Exception e) {
            keysValues = null;
        }
        return keysValues;
    }

    /**
     * Display static html content embed inside application APK.
     * This file must be in "assets" according local.
     * ex : /assets/static_content/en/about.html 
     * if locale is : "en" => /assets/static_content/en/about.html
     * if locale is : "fr" => /assets/static_content/fr/about.html
     * 
     * @param context
     * @param fileName
     * @param webView
     */
    public static void displayHtmlContentInWebView(Context context, String fileName, WebView webView) {
        InputStream ins = null;
        try {
            // Any failure, such as a missing asset, is ignored and leaves the WebView as it was.
            ins = context.getAssets().open(loadLocalHtmlFilePath(fileName));
            String content = StringUtils.convertStreamToString(ins);
            
            // Charge le contenu HTML
            webView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", null);
        } catch (Exception e) {
        }
    }

    /**
     * This file must be in "assets" according local.
     * ex : /assets/static_content/en/about.html
     * 
     * @param fileName
     * @return local file path (relative) depending local
     */
    private static String loadLocalHtmlFilePath(String fileName) {
        // A language with no folder keeps the English path.
        String local = Locale.getDefault().getLanguage();
        String path = "static_content/en/" + fileName;

        // Anti-crash
        if (local == null || local.trim().length() < 1) {
            return path;
        }

        // Si la langue est connue, choisit le chemin en fonction
        if(local.equals("de")) {
            path = "static_content/de/" + fileName;
            
        } else if(local.equals("en")) {
            path = "static_content/en/" + fileName;
            
        } else if(local.equals("fr")) {
            path = "static_content/fr/" + fileName;
            
        } else if(local.equals("it")) {
            path = "static_content/it/" + fileName;
            
        } else if(local.equals("es")) {
            path = "static_content/es/" + fileName;
        }

        return path;
    }

}
