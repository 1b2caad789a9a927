/*
 * Base for requests to the getAppData.json endpoint: subclasses name the entity they want and set
 * their own response parser, while this class supplies the URL base, the language and entity query
 * arguments and a gzip-enabled HTTP client.
 */
package com.telsavel.android.libguidanceui.alert.api;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.libguidancecore.android.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class AppDataFrontRequest<T> extends APIRestRequest<T>
{
    public static final String ENTITY_KEY = "entity";

    public static final String URL_SPECIFIC_PART = "getAppData.json";

    public static final String LANGUAGE_KEY = "lg";

    /**
     * Static, so one assignment changes the base for every app data request.
     */
    public static String defaultUrlBase = "rest.mobile-api.example/apir/10";
    protected String language;

    public AppDataFrontRequest(String language)
    {
        this.language = language;
    }

    @Override
    public String getURLBase()
    {
        return defaultUrlBase;
    }

    @Override
    public Map<String, List<String>> getURLArguments()
    {
        // Starts from a copy of the parent's arguments so they are kept; lg and entity then
        // replace any parent value under the same keys. For example a
        // TrafficEventRegroupementFrontRequest built with "fr" adds lg=[fr] and
        // entity=[traffic_event_regroupement].
        Map<String, List<String>> arguments = new HashMap<String, List<String>>(super.getURLArguments());

        List<String> langValue = new ArrayList<String>();
        langValue.add(language);
        arguments.put(LANGUAGE_KEY, langValue);

        List<String> entityKey = new ArrayList<String>();
        entityKey.add(getEntityValue());
        arguments.put(ENTITY_KEY, entityKey);

        return arguments;
    }

    /**
     * The value sent under the entity key; each subclass returns its own constant.
     */
    public abstract String getEntityValue();

    @Override
    public String getURLSpecificPart()
    {
        return URL_SPECIFIC_PART;
    }

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    @Override
    protected HttpClient getHttpClient()
    {
        // Relies on the parent returning a DefaultHttpClient; any other client type makes this
        // cast throw ClassCastException.
        DefaultHttpClient client = (DefaultHttpClient) super.getHttpClient();
        HttpUtils.addTransparentGzipCompression(client);

        return client;
    }
}
