/*
 * Plain dialog with its title bar removed; the feature is requested in the constructor, before any
 * content is set, as the platform requires.
 */
package com.telsavel.android.michelintraffic.rating;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Dialog of the rating prompt: no title bar, the content is the layout AppRatingManager sets.
 */
public class RatingDialog extends Dialog {

    public RatingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
