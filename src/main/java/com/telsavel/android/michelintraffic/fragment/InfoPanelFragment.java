/*
 * Shows the time, driving distance and toll cost of the current guidance itinerary in three rows
 * of text. When the view is created, it inflates the layout, keeps references to the value and
 * unit views, loads the itinerary through the application context and fills the rows. With no
 * itinerary, the fragment hides itself through a fragment transaction. With an itinerary while
 * hidden, it shows itself before filling the rows.
 */
package com.telsavel.android.michelintraffic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvetor.android.catalogui.util.DurationConverter;
import com.garvetor.android.catalogui.util.LocaleUtils;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.telsavel.android.michelintraffic.R;

import java.util.Locale;

/**
 * Allow to display the info panel
 *
 */
public class InfoPanelFragment extends Fragment {
    static final float PERCENT_SIZE_UNITY = 0.4f;
    public static String NAME = "InfoPanelFragment";
    private TextView timeTextView;
    private TextView timeTextUnity;
    private TextView distanceTextView;
    private TextView distanceUnity;
    private TextView costTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_itinerary_infopanel, container, false);

        // Content description
        if (rootView != null) {
            rootView.setContentDescription(getActivity().getString(R.string.cd_infopanel));
        }

        timeTextView = (TextView) rootView.findViewById(R.id.itinerary_time);
        timeTextUnity = (TextView) rootView.findViewById(R.id.itinerary_time_unity);
        distanceTextView = (TextView) rootView.findViewById(R.id.itinerary_distance);
        distanceUnity = (TextView) rootView.findViewById(R.id.itinerary_distance_unity);
        costTextView = (TextView) rootView.findViewById(R.id.itinerary_cost);

        // The application context is passed rather than the activity, and the itinerary is read
        // once per view creation, so the panel reflects the itinerary at that moment.
        GuidanceItinerary currentItinerary = GuidanceItinerary.getActualGuidanceItinerary(getActivity().getApplicationContext());
        initPanel(currentItinerary);
        return rootView;
    }

    /**
     * Initialize or update the panel
     *
     * @param currentItinerary the new itinerary
     */
    private void initPanel(GuidanceItinerary currentItinerary) {
        if (currentItinerary == null) {
            hide();
        } else {
            // Show only when hidden, so a visible panel does not commit a needless transaction.
            if (isHidden()) {
                show();
            }

            // First line is the time
            double time = currentItinerary.getTrafficTime();

            // The traffic time is divided by 60 to choose a format. For example, 1800 gives 30, so
            // the plain value and the minute symbol are used. 5400 gives 90, so the full duration
            // is formatted with PERCENT_SIZE_UNITY.
            double minute = (time / 60.0);
            DurationConverter converter = new DurationConverter();
            if (minute < 60.0) {
                timeTextView.setText(converter.formatDurationValue(time));
                timeTextUnity.setText(R.string.symbol_minute);
            } else {
                timeTextView.setText(converter.formatDuration(getActivity(), time, PERCENT_SIZE_UNITY));
                // In the long format the separate unit view is set to an empty string.
                timeTextUnity.setText("");
            }

            // The second line is the distance
            double distance = currentItinerary.getDrivingDistance();
            // The value and its unit both come from the same distance and the default locale, so
            // the two views stay consistent.
            distanceTextView.setText(LocaleUtils.getDisplayForDistanceValue(Locale.getDefault(), distance));
            distanceUnity.setText(LocaleUtils.getDisplayForDistanceUnity(Locale.getDefault(), distance));

            // The last line is the cost
            double totalCost = currentItinerary.getTollCost();
            // Uses the application's own LocaleUtils, not the imported one.
            costTextView.setText(com.telsavel.android.michelintraffic.utils.LocaleUtils.formatMoney(Locale.getDefault(),
                    totalCost, 0.5f));
        }

    }

    private void hide() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.hide(this);
        // commitAllowingStateLoss lets the change commit even after the activity state is saved,
        // at the cost of possibly losing it on restore.
        transaction.commitAllowingStateLoss();
    }

    private void show() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.show(this);
        transaction.commitAllowingStateLoss();
    }
}
