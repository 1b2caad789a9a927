/*
 * A scrollable details panel that inflates its own layout and shows the fields of one
 * ComingEventViewModel. Each text row whose value is null or empty is hidden. All three
 * constructors run init, which caches the child views, so update and setOnClickListener depend on
 * the layout containing those ids. The direction title stays visible only while the direction row
 * or the position row is shown.
 */
package com.garvetor.android.roamingui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvetor.android.roamingui.R;
import com.garvetor.android.roamingui.viewmodel.ComingEventViewModel;

public class ComingEventDetailsView extends ScrollView {

    private final int DESCRIPTION_MAX_LINES = 2;

    private TextView roadNameTextView;
    private TextView descriptionTextView;
    private TextView lengthTextView;
    private TextView directionTextView;
    private TextView positionTextView;
    private TextView directionTitleTextView;
    private LinearLayout containerLayout;

    public ComingEventDetailsView(Context context) {
        super(context);
        init();
    }

    public ComingEventDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ComingEventDetailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The inflated content stretches to fill the scroll view's height when it is shorter than
        // the viewport.
        setFillViewport(true);
        // The layout is attached directly to this ScrollView. A ScrollView accepts only one direct
        // child, so the layout needs a single root.
        LayoutInflater.from(getContext()).inflate(R.layout.eav_details_view, this, true);
        roadNameTextView = (TextView) findViewById(R.id.eav_details_road_name);
        descriptionTextView = (TextView) findViewById(R.id.eav_details_description);
        lengthTextView = (TextView) findViewById(R.id.eav_details_length);
        directionTextView = (TextView) findViewById(R.id.eav_details_direction);
        positionTextView = (TextView) findViewById(R.id.eav_details_position);
        containerLayout = (LinearLayout) findViewById(R.id.eav_details_container);
        directionTitleTextView = (TextView) findViewById(R.id.eav_details_direction_title);
    }

    public void update(ComingEventViewModel viewModel) {
        setText(roadNameTextView, viewModel.roadName);
        setText(descriptionTextView, viewModel.description);
        setText(lengthTextView, viewModel.length);
        setText(directionTextView, viewModel.direction);
        setText(positionTextView, viewModel.position);

        // This check must run after the setText calls, because it reads the visibility they set.
        // For example, a null direction and an empty position hide both rows, so the title is
        // hidden as well. If either one has text, the title is shown.
        if (directionTextView.getVisibility() == GONE && positionTextView.getVisibility() == GONE) {
            directionTitleTextView.setVisibility(GONE);
        } else {
            directionTitleTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * The listener goes on the inner container rather than on the scroll view, so taps on the
     * content trigger it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        containerLayout.setOnClickListener(l);
    }

    /**
     * A hidden row keeps its previous text. Only a non-empty value both shows the row and replaces
     * its text.
     */
    private void setText(TextView view, String text) {
        if (text == null || text.isEmpty()) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            view.setText(text);
        }
    }
}
