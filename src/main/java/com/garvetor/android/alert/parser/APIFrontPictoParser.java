/*
 * Response parser that decodes the HTTP entity body as an image and writes it to the file given at
 * construction, so the picture reaches callers only through that file and never through the
 * returned value.
 */
package com.garvetor.android.alert.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garvetor.android.mapmatching.utils.FilesUtils;
import com.telsavel.android.libvmapiclient.APIResponseParser;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class APIFrontPictoParser implements APIResponseParser<byte[]> {

	private final File file;

	public APIFrontPictoParser(File file) {
		this.file = file;
	}
	
	@Override
	public byte[] handleResponseEntity(HttpEntity in_entity) throws Exception {
		InputStream content = in_entity.getContent();
		Bitmap decodeStream = BitmapFactory.decodeStream(content);
		// A body that cannot be decoded gives a null bitmap, and then nothing is written.
		if (decodeStream != null) {
			FilesUtils.dumpBitmapToFile(decodeStream, file);
		}
		return null;
	}

}
