/*
 * Base for REST requests. The URL base and authKey come from two static fields shared by every
 * instance, so they must be set before any request builds its URL. When the key is null the
 * argument is left out. Subclasses add their own arguments by calling super first, which starts
 * from the parent's empty map with authKey added.
 */
package com.telsavel.android.libvmapiclient.apirest.request;

import com.garvetor.search.utils.RequestUtils;
import com.telsavel.android.libvmapiclient.APIRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A request to the REST server, at {@link #defaultUrlBase} with the key {@link #defaultAuthKey}
 * (both set from the app's settings).
 */
public abstract class APIRestRequest<T> extends APIRequest<T>
{
    public static String defaultUrlBase;

    public static String defaultAuthKey;

    private static final String AUTH_KEY = "authKey";

    @Override
    public String getURLBase()
    {
        // A null base is appended as the text "null" by getRequestURL, so it must be set first.
        return defaultUrlBase;
    }

    @Override
    public Map<String, List<String>> getURLArguments()
    {
        Map<String, List<String>> arguments = super.getURLArguments();
        if (defaultAuthKey != null)
        {
            List<String> key = new ArrayList<String>();
            key.add(defaultAuthKey);
            arguments.put(AUTH_KEY, key);
        }
        return arguments;
    }

    /**
     * @return the three-letter language of the server for the app's language.
     */
    protected String getServerLanguage()
    {
        // Delegates to RequestUtils; the value depends on that class's own state.
        return RequestUtils.getServerLanguage();
    }
}
