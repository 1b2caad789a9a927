/*
 * Shows the remaining distance and the estimated arrival clock time from each non-null snapshot.
 * The distance value and unit are formatted in metric or miles according to the default locale,
 * checked on every update. The arrival time is the current time plus the remaining time, shown as
 * hours and minutes.
 */
package com.telsavel.android.libguidanceui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavel.android.libguidanceui.R;
import com.telsavel.android.libguidanceui.listener.SnapshotListener;
import com.telsavel.android.libguidanceui.utils.LocaleUtils;
import com.telsavel.libguidancecore.android.domain.ItiGuidanceSnapshot;

import java.util.Locale;

/**
 * This view contains the calculate arrival time and the remain distance.
 */
public class TimeWargingInformationView extends LinearLayout implements SnapshotListener {

    private TextView timeView;
    private TextView distanceView;
    private TextView unitView;
    private ImageView iconView;

    public TimeWargingInformationView(Context context) {
        super(context);
        init(context);
    }

    public TimeWargingInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // inflate layout
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_time_information, this, true);
        // init views
        timeView = (TextView) findViewById(R.id.iti_remain_time);
        distanceView = (TextView) findViewById(R.id.iti_remain_distance);
        unitView = (TextView) findViewById(R.id.iti_remain_unit);
        iconView = (ImageView) findViewById(R.id.iti_flag_view);
        // The flag icon is set once here and never changed by updates.
        iconView.setImageResource(R.drawable.pic_drapeau_arriver);

    }

    @Override
    public void updateWithSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        if (itiGuidanceSnapshot != null) {
            updateViewWithSnapshot(itiGuidanceSnapshot);
        }
    }

    /**
     * Update the remain distance and the calculated arrival time with the current snapshot.
     * 
     * @param itiGuidanceSnapshot
     */
    private void updateViewWithSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        //distance stuff
        double distance = itiGuidanceSnapshot.getRemainDistance();
        if (LocaleUtils.isMetricSystem(Locale.getDefault())){
            distanceView.setText(LocaleUtils.getValueForDistanceInMetrics(distance));
            unitView.setText(LocaleUtils.getUnityForDistanceInMetrics(distance));
        } else {
            distanceView.setText(LocaleUtils.getValueForDistanceInMiles(distance));
            unitView.setText(LocaleUtils.getUnityForDistanceInMiles(distance));
        }

        //time stuff
        long remainedTime = itiGuidanceSnapshot.getRemainTime() * 1000L + System.currentTimeMillis();
        // %tR reads the long as epoch milliseconds and prints 24-hour HH:MM in the default time
        // zone; for example, now 14:10 plus 1800 s gives "14:40".
        timeView.setText(String.format("%tR", remainedTime));
    }
}
