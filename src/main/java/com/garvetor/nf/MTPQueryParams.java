package com.garvetor.nf;

import com.garvetor.android.utils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class MTPQueryParams {

    public static final String LG = "lg";
    public static final String LANG = "lang";
    public static final String CHARSET = "charset";
    public static final String OBFUSCATION_KEY = "obfuscation";
    public static final String IE = "ie";
    public static final String AUTH_KEY = "authKey";
    public static final String OBFUSCATION_DEFAULT_VALUE = "false";

    public static final String UTF_8 = "utf-8";

    /**
     * A single shared, mutable list. The language reflects the default locale when the class
     * loaded, and anything added to it shows up for every caller of addDefaultParams.
     */
    public static final List<NameValuePair> DEFAULT_QUERY_PARAMS = new ArrayList<>();

    private static final String TAG = "MTPQueryParams";

    static {

        // With a French default locale, "fr" maps to "fra", giving lg=fra and lang=fra.
        final String lang = new MTPRestLocaleBuilder(Locale.getDefault()).build();
        DEFAULT_QUERY_PARAMS.add(MTPQueryParams.getNameValuePair(LG, lang));
        DEFAULT_QUERY_PARAMS.add(MTPQueryParams.getNameValuePair(LANG, lang));
        DEFAULT_QUERY_PARAMS.add(MTPQueryParams.getNameValuePair(OBFUSCATION_KEY, "false"));
        DEFAULT_QUERY_PARAMS.add(MTPQueryParams.getNameValuePair(CHARSET, UTF_8));
        DEFAULT_QUERY_PARAMS.add(MTPQueryParams.getNameValuePair(IE, UTF_8));
    }

    private List<NameValuePair> params = new ArrayList<>();

    private static NameValuePair getNameValuePair(String key, String value) {
        return new BasicNameValuePair(key, value);
    }

    public void addDefaultParams() {
        params.addAll(DEFAULT_QUERY_PARAMS);
    }

    public void setAuthentication(String authenticationKey) {
        params.add(getNameValuePair(AUTH_KEY, authenticationKey));
    }

    /**
     * The result always starts with "?", so an empty list yields just "?".
     */
    public String getEncodedQueryParams() {
        final String queryParams = URLEncodedUtils.format(params, UTF_8);
        MLog.d(TAG, "QueryParams : " + queryParams);
        return "?" + queryParams;
    }

    public void putParam(String key, String value) {
        final NameValuePair nameValuePair = new BasicNameValuePair(key, value);
        params.add(nameValuePair);
    }

    public void putParams(List<NameValuePair> queryParams) {
        params.addAll(queryParams);
    }

    /**
     * Keeps the caller's list by reference, so later putParam calls add into that list.
     */
    public void setParams(List<NameValuePair> queryParams) {
        params = queryParams;
    }

    /**
     * Maps a locale's two-letter language to the three-letter code the query uses. A null locale
     * or an unmapped language, such as Japanese "ja", gives "eng".
     */
    public static class MTPRestLocaleBuilder {
        private final String DEFAULT_LANG = "eng";
        private final Map<String, String> languageMap = new HashMap<>(6);
        private Locale locale;

        public MTPRestLocaleBuilder(Locale locale) {
            languageMap.put("fr", "fra");
            languageMap.put("en", "eng");
            languageMap.put("de", "deu");
            languageMap.put("it", "ita");
            languageMap.put("es", "spa");
            this.locale = locale;
        }

        public String build() {
            if (locale == null) {
                return DEFAULT_LANG;
            } else return safe(languageMap.get(locale.getLanguage()));
        }

        private String safe(String s) {
            if (s == null) {
                return DEFAULT_LANG;
            } else return s;
        }
    }
}
