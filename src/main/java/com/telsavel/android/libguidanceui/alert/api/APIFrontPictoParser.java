/*
 * Decodes an HTTP response body as an image and, when decoding succeeds, writes the bitmap to the
 * file given at construction. A body that cannot be decoded leaves the file untouched.
 */
package com.telsavel.android.libguidanceui.alert.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telsavel.android.libvmapiclient.APIResponseParser;
import com.telsavel.libguidancecore.android.util.FilesUtils;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class APIFrontPictoParser implements APIResponseParser<byte[]>
{
    private final File file;

    public APIFrontPictoParser(File file)
    {
        this.file = file;
    }

    @Override
    public byte[] handleResponseEntity(HttpEntity in_entity) throws Exception
    {
        InputStream inputStream = in_entity.getContent();
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

        if (bitmap != null)
        {
            FilesUtils.dumpBitmapToFile(bitmap, file);
        }

        // The result lives in the file, so the return value is always null.
        return null;
    }
}
