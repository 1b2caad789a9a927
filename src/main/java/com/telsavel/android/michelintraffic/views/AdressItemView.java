/*
 * Shows an APIAddress as one text line in which each highlight range of the address is drawn in a
 * blue foreground color. The constructor inflates the row layout and fills it through reuse, which
 * can also be called later to rebind the same view to another address. Both the text and its
 * content description are rebuilt from the address on each call.
 */
package com.telsavel.android.michelintraffic.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavel.android.libvmapiclient.business.APIAddress;
import com.telsavel.android.libvmapiclient.business.HighlightRange;
import com.telsavel.android.michelintraffic.R;

import java.util.List;

public class AdressItemView extends LinearLayout {
    private final TextView addressView;

    public AdressItemView(final Context context, final APIAddress address) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.adress_item_view, this, true);

        this.addressView = (TextView) findViewById(R.id.adresse_item_value);
        reuse(address);
    }

    public void reuse(final APIAddress address) {
        this.addressView.setText(getHighlightedAddress(address));
        // The description uses the plain string, so the spans are dropped and only the address
        // text is spoken.
        this.addressView.setContentDescription(getHighlightedAddress(address).toString());
    }

    /**
     * Method used to create a SpannableString out of an APIAddress
     * 
     * @param item the item to transform
     * @return SpannableString containing the item's address and highlighted
     *         parts
     */
    private SpannableString getHighlightedAddress(final APIAddress item) {
        final SpannableString spanStr = new SpannableString(item.getAddress());
        ForegroundColorSpan fcs = null;
        final List<HighlightRange> highlightRanges = item.getHighlights();
        HighlightRange hr = null;
        // An empty highlight list leaves the address unstyled.
        for (int i = 0; i < highlightRanges.size(); i++) {
            hr = highlightRanges.get(i);
            fcs = new ForegroundColorSpan(getContext().getResources().getColor(R.color.catalogui_blue_michelin));
            // The range holds the start, then the length, so start 3 and length 4 colors
            // characters 3 to 6. A fresh span is made each time because setting the same span
            // object again would move it instead of adding another.
            spanStr.setSpan(fcs, hr.getRange()[0], hr.getRange()[0] + hr.getRange()[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanStr;
    }
}
