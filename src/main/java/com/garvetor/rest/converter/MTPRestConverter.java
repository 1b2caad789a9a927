/*
 * Reads each answer body fully into memory, decodes it as UTF-8, parses it with org.json, and
 * hands the value to a folder parser bound to APIFolder. The target type Retrofit asks for is
 * ignored. Any failure, from reading or from parsing, is wrapped in ConversionException so
 * Retrofit reports it as a conversion error.
 */
package com.garvetor.rest.converter;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestAccountFavoritesParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Retrofit converter of the account server's answers: the folder lists ({"folders":[...]}) are
 * read by the account library's folder parser. Requests carry no body.
 */
public class MTPRestConverter implements Converter {

    @Override
    public Object fromBody(final TypedInput body, final Type type) throws ConversionException {
        try {
            InputStream in = body.in();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new FolderListParser().parse(bytes.toString("UTF-8"));
        } catch (Exception e) {
            throw new ConversionException(e);
        }
    }

    @Override
    public TypedOutput toBody(final Object object) {
        // Any Retrofit method with a request body fails here.
        throw new UnsupportedOperationException("Requests to the account server carry no body");
    }

    private static class FolderListParser extends APIRestAccountFavoritesParser<APIFolder> {
        FolderListParser() {
            super(APIFolder.class);
        }

        Object parse(final String text) throws Exception {
            // nextValue gives a JSONObject or a JSONArray depending on the first character of the
            // text.
            return handleResponseJSONObject(new org.json.JSONTokener(text).nextValue());
        }
    }
}
