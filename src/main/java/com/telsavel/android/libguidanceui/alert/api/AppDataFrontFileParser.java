/*
 * Returns the whole response body as a byte array, with no parsing.
 */
package com.telsavel.android.libguidanceui.alert.api;

import com.telsavel.android.libvmapiclient.APIResponseParser;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class AppDataFrontFileParser implements APIResponseParser<byte[]>
{
    @Override
    public byte[] handleResponseEntity(HttpEntity in_entity) throws Exception
    {
        return EntityUtils.toByteArray(in_entity);
    }
}
