/*
 * Shows one destination history entry as a title line over a subtitle line, both taken from the
 * location by the app's LocaleUtils, while the accessibility description comes from the
 * mapmatching LocaleUtils address text. When either line is blank, that line is hidden and the
 * other is raised to 18 scaled pixels and bold, so the row keeps a prominent line.
 */
package com.telsavel.android.michelintraffic.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetor.android.mapmatching.utils.LocaleUtils;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.michelintraffic.R;

/**
 * View shown in the list used to display the destination history
 */
public class DestinationHistoryItemView extends LinearLayout {
    private final TextView titleView;
    private final TextView subTitle;
    private static float TEXT_SIZE = 18;

    public DestinationHistoryItemView(final Context context, final APILocation destination) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.destinationhistory_item_view, this, true);
        this.titleView = (TextView) findViewById(R.id.destination_history_title);

        this.subTitle = (TextView) findViewById(R.id.destination_history_subtitle);

        setContentDescription(LocaleUtils.getAdressDisplayed(destination));
        reuse(destination);
    }

    public void reuse(final APILocation destination) {
        String result = com.telsavel.android.michelintraffic.utils.LocaleUtils.getAdressTitle(destination);

        // Null, empty and whitespace-only titles all count as blank; for example, a title of "  "
        // hides the title and enlarges the subtitle.
        if (result == null || result.trim().length() == 0) {
            this.titleView.setVisibility(View.GONE);
            this.subTitle.setTextSize(TEXT_SIZE);
            this.subTitle.setTypeface(null, Typeface.BOLD);
        } else {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(result);
        }

        result = com.telsavel.android.michelintraffic.utils.LocaleUtils.getAdressSubTitle(destination);

        // If both lines are blank, both end up hidden and the row shows no text.
        if (result == null || result.trim().length() == 0) {
            this.subTitle.setVisibility(View.GONE);
            this.titleView.setTextSize(TEXT_SIZE);
            this.titleView.setTypeface(null, Typeface.BOLD);
        } else {
            this.subTitle.setVisibility(View.VISIBLE);
            this.subTitle.setText(result);
        }
    }
}
