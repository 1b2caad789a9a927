/*
 * Runs a two-step result chain with no layout of its own. onCreate launches the gallery picker,
 * and onActivityResult tells the two answers apart by request code. getPath turns the picked URI
 * into a file path for the media screen. The activity finishes after the media screen returns or
 * after any failed pick.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Lets the user pick a picture from the gallery, then hands it to {@link AddMediaActivity} for the
 * POI of the "poi_id" extra, and returns that screen's result (or RESULT_CANCELED).
 */
public class AddPictureChooserActivity extends MMABaseFragmentActivity {

    private static final int REQUEST_PICK_PICTURE = 1;
    private static final int REQUEST_ADD_MEDIA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is launched only on a fresh start: after a restore, the screen it started is
        // still running and its result will still arrive.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pick, REQUEST_PICK_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a URI, fails this test and also the next one, so it
        // lands in the last branch and cancels the whole screen.
        if (requestCode == REQUEST_PICK_PICTURE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Intent addMedia = new Intent(this, AddMediaActivity.class);
            addMedia.putExtra("restId", getIntent().getStringExtra("poi_id"));
            addMedia.putExtra("picturePath", getPath(data.getData()));
            startActivityForResult(addMedia, REQUEST_ADD_MEDIA);
        } else if (requestCode == REQUEST_ADD_MEDIA) {
            // The media screen's result code and data pass unchanged to this screen's caller.
            setResult(resultCode, data);
            finish();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /** The file path of a picked picture: its media store DATA column, or the URI path for a file URI. */
    private String getPath(Uri uri) {
        // The URI's own path is the fallback, kept when the resolver gives no cursor, no row or a
        // null DATA value.
        String path = uri.getPath();
        Cursor cursor = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
