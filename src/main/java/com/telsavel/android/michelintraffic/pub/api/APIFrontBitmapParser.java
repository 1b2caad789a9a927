/*
 * Response parser that streams an HTTP entity's body into one fixed file, truncating whatever was
 * there, and reports success as TRUE.
 */
package com.telsavel.android.michelintraffic.pub.api;

import com.telsavel.android.libvmapiclient.APIResponseParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;

/**
 * Writes the body of the answer (an image) to the given file, replacing it. The result is true
 * once the whole body is written.
 */
public class APIFrontBitmapParser implements APIResponseParser<Boolean> {

	private final File fileToWrite;

	public APIFrontBitmapParser(File fileToWrite) {
		this.fileToWrite = fileToWrite;
	}

	@Override
	public Boolean handleResponseEntity(HttpEntity entity) throws Exception {
		OutputStream out = new FileOutputStream(fileToWrite);
		try {
			entity.writeTo(out);
		} finally {
			// Closing in finally releases the file even when the write fails; the exception then
			// propagates instead of a result being returned.
			out.close();
		}
		return Boolean.TRUE;
	}
}
