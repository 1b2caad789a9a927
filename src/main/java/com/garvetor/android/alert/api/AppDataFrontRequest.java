/*
 * Builds REST calls to one endpoint, getAppData.json under a shared base, that differ only by
 * their entity and language query arguments. Subclasses give the entity through getEntityValue and
 * set their own parser, and this class merges both arguments into the parent's and passes the HTTP
 * client through HttpUtils before use.
 */
package com.garvetor.android.alert.api;

import com.garvetor.android.mapmatching.utils.HttpUtils;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Parent class for requests to front api to get data about application.
 * 
 * @param <T> Input data from answer
 * 
 */
public abstract class AppDataFrontRequest<T> extends APIRestRequest<T> {

    public static final String ENTITY_KEY = "entity";

    public static final String URL_SPECIFIC_PART = "getAppData.json";

    public static final String LANGUAGE_KEY = "lg";

    /**
     * Static and mutable, so a change reaches every subclass on its next getURLBase call.
     */
    public static String defaultUrlBase = "mrest.telsavel.com/apir/10";


    /**
     * get entity value to call into url.
     * 
     * @return Entity value.
     */
    public abstract String getEntityValue();

    protected String language;
    
    public AppDataFrontRequest(String language) {
        super();
        this.language = language;
    }


    @Override
    public String getURLBase() {
        return defaultUrlBase;
    }


    @Override
    public Map<String, List<String>> getURLArguments() {

        // Copies the parent's arguments so its map stays untouched, and put replaces any lg or
        // entity already present. Language fr on a navigation request gives lg=[fr] and
        // entity=[navigation_configuration].
        Map<String, List<String>> arguments = new HashMap<String, List<String>>(super.getURLArguments());

        List<String> languages = new ArrayList<String>();
        languages.add(language);
        arguments.put(LANGUAGE_KEY, languages);
        
        List<String> entities = new ArrayList<String>();
        entities.add(getEntityValue());
        arguments.put(ENTITY_KEY, entities);
        
        return arguments;
    }


    @Override
    public String getURLSpecificPart() {
        return URL_SPECIFIC_PART;
    }


    public String getLanguage() {
        return language;
    }


    public void setLanguage(String language) {
        this.language = language;
    }
    
    @Override
    protected HttpClient getHttpClient() {
        // The cast needs the parent to return a DefaultHttpClient; any other type throws
        // ClassCastException.
        DefaultHttpClient client = (DefaultHttpClient) super.getHttpClient();
        HttpUtils.addTransparentGzipCompression(client);
        return client;
    }
}
