/*
 * Displays the remaining distance, its unit and the estimated arrival clock time from each
 * guidance snapshot, beside a fixed arrival flag icon; both constructors share init to inflate the
 * layout and find the child views.
 */
package com.garvetor.android.guidanceui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetor.android.catalogui.util.LocaleUtils;
import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.listener.SnapshotListener;

import java.util.Locale;

public class ArrivalDistanceTimeView extends LinearLayout implements SnapshotListener {

	private TextView timeView;
	private TextView distanceView;
	private TextView unitView;
	private ImageView iconView;
	
	public ArrivalDistanceTimeView(Context context) {
		super(context);
		init(context);
	}

	public ArrivalDistanceTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_arrival_distance_time_view, this, true);
        timeView = (TextView)findViewById(R.id.iti_remain_time);
        distanceView = (TextView)findViewById(R.id.iti_remain_distance);
        unitView = (TextView)findViewById(R.id.iti_remain_unit);
        iconView = (ImageView)findViewById(R.id.iti_flag_view);
		iconView.setImageResource(R.drawable.pic_drapeau_arriver);
	}//init()


	@Override
    public void updateWithSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot){
    	// A null snapshot is ignored, and the previous values stay on screen.
    	if ( itiGuidanceSnapshot != null ){
    		updateViewWithSnapshot(itiGuidanceSnapshot);
		}
    }


	private void updateViewWithSnapshot(
			ItiGuidanceSnapshot itiGuidanceSnapshot) {
        double distance = itiGuidanceSnapshot.getRemainDistance();

        final Locale actualLocale = Locale.getDefault();
        // The unit system follows the device default locale at each update, so a locale change
        // takes effect on the next snapshot.
        if ( LocaleUtils.isMetricSystem(actualLocale) ){
            distanceView.setText(LocaleUtils.getValueForDistanceInMetrics(distance));
            unitView.setText(LocaleUtils.getUnityForDistanceInMetrics(distance));

        } else {
            distanceView.setText(LocaleUtils.getValueForDistanceInMiles(distance));
            unitView.setText(LocaleUtils.getUnityForDistanceInMiles(distance));
        }
		
		// Remaining time is taken as seconds, scaled to milliseconds and added to the current
		// time; %tR then prints the arrival as 24-hour HH:MM, so 600 remaining at 14:05 shows
		// 14:15.
		final long remainedTime = itiGuidanceSnapshot.getRemainTime() * 1000L + System.currentTimeMillis();
		timeView.setText(String.format("%tR", remainedTime));
	}

}
