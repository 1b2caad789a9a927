/*
 * Single-method contract that APIRequest uses to turn an HTTP entity into the result type.
 */
package com.telsavel.android.libvmapiclient;

import org.apache.http.HttpEntity;

/**
 * Turns the body of an answer into the result of a request; throws on an answer that is an error.
 */
public interface APIResponseParser<T>
{
    T handleResponseEntity(HttpEntity entity) throws Exception;
}
