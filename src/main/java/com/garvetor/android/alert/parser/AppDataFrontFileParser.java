/*
 * Response parser that returns the whole HTTP entity body as raw bytes, with no decoding or
 * checks.
 */
package com.garvetor.android.alert.parser;

import com.telsavel.android.libvmapiclient.APIResponseParser;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class AppDataFrontFileParser implements APIResponseParser<byte[]> {

	@Override
	public byte[] handleResponseEntity(HttpEntity in_entity) throws Exception {
		return EntityUtils.toByteArray(in_entity);
	}

}
