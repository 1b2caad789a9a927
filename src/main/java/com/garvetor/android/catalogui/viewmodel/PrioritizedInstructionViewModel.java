/*
 * Public fields holding the display values for one prioritised guidance instruction, which a view
 * copies straight into its widgets.
 */
package com.garvetor.android.catalogui.viewmodel;

import android.graphics.Bitmap;
import android.text.SpannableString;

public class PrioritizedInstructionViewModel {
    public Bitmap eventSignImage;
    public String wording;
    public boolean isFromCommunity;
    public SpannableString distance;
    public int progressbarVisibility;
    public int progress;
    public int progressMax;
    public int backgroundColor;
}
