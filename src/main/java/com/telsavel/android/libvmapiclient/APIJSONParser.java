/*
 * Base parser that reads the whole entity as UTF-8 text and lets JSONTokener pick the top-level
 * value, so subclasses receive whatever JSON value the body starts with.
 */
package com.telsavel.android.libvmapiclient;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONTokener;

/**
 * A parser of JSON answers: the body is read as a JSONObject or a JSONArray and handed to
 * {@link #handleResponseJSONObject(Object)}.
 */
public abstract class APIJSONParser<T> implements APIResponseParser<T>
{
    @Override
    public T handleResponseEntity(HttpEntity entity) throws Exception
    {
        String text = EntityUtils.toString(entity, "UTF-8");
        // nextValue can also return a string, number, boolean or JSONObject.NULL, which is why
        // subclasses check the type before casting.
        return handleResponseJSONObject(new JSONTokener(text).nextValue());
    }

    protected abstract T handleResponseJSONObject(Object json) throws Exception;
}
