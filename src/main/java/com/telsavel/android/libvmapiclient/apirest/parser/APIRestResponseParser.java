/*
 * Base for REST parsers: subclasses implement handleResponseJSONObject and may call
 * getFrontContent to unwrap a front answer or to turn its error object into an APIFrontException.
 * APIRequest keeps that exception even on a non-2xx status, so the server's own code and message
 * reach the handler.
 */
package com.telsavel.android.libvmapiclient.apirest.parser;

import com.telsavel.android.libvmapiclient.APIJSONParser;
import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parser of the servers' JSON answers. Front answers hold their data under "content", or an
 * "error" object {code, message} instead.
 */
public abstract class APIRestResponseParser<T> extends APIJSONParser<T>
{
    protected static final String FRONT_CONTENT = "content";

    protected static final String FRONT_ERROR = "error";

    /**
     * @return the "content" of a front answer.
     * @throws APIFrontException when the answer is an error.
     */
    protected Object getFrontContent(Object json) throws JSONException, APIFrontException
    {
        if (!(json instanceof JSONObject))
        {
            throw new JSONException("A JSONObject is expected");
        }
        JSONObject answer = (JSONObject) json;
        if (!answer.has(FRONT_CONTENT))
        {
            // With neither content nor error present, getJSONObject throws a JSONException; the
            // error object must hold an int code and a message string.
            JSONObject error = answer.getJSONObject(FRONT_ERROR);
            throw new APIFrontException(error.getInt("code"), error.getString("message"));
        }
        // The content can be any JSON value, so callers cast it to the shape they expect.
        return answer.get(FRONT_CONTENT);
    }
}
