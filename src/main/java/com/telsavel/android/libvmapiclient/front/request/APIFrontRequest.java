/*
 * Gives every front server request its base URL and its key argument, and the helper that
 * subclasses use to put single-valued arguments. Subclasses call super.getURLArguments first and
 * then add their own keys. Both values are read from APIURL's static fields each time they are
 * needed, so a change to them affects the next request built.
 */
package com.telsavel.android.libvmapiclient.front.request;

import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.url.APIURL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A request to the front server, at {@link APIURL#defaultUrlBase} with the key
 * {@link APIURL#defaultAuthKey}.
 */
public abstract class APIFrontRequest<T> extends APIRequest<T>
{
    @Override
    public String getURLBase()
    {
        return APIURL.defaultUrlBase;
    }

    @Override
    public Map<String, List<String>> getURLArguments()
    {
        Map<String, List<String>> arguments = super.getURLArguments();
        // With no default key set, no authKey argument is sent at all.
        if (APIURL.defaultAuthKey != null)
        {
            putArgument(arguments, "authKey", APIURL.defaultAuthKey);
        }
        return arguments;
    }

    /**
     * Each call puts a new one-element list, replacing any value the key already had; the value
     * may be null.
     */
    protected static void putArgument(Map<String, List<String>> arguments, String key, String value)
    {
        List<String> values = new ArrayList<String>();
        values.add(value);
        arguments.put(key, values);
    }
}
