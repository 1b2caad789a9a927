/*
 * Shows the speed limit, the current speed and its unit, inflating a layout that can be chosen
 * with the layout_id XML attribute. The orientation follows the screen orientation at construction
 * time. update turns the background red and adds an accessibility description while the limit is
 * exceeded, and picks a different text size for limits of three or more characters.
 */
package com.garvetor.android.catalogui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetor.android.catalogui.R;
import com.garvetor.android.catalogui.viewmodel.SpeedInformationViewModel;

public class SpeedInformationView extends LinearLayout {

    private TextView limitSpeedView;
    private TextView currentSpeedView;
    private TextView currentSpeedUnitView;
    /**
     * Default layout, replaced by the layout_id attribute when the XML constructor is used.
     */
    private int resId = R.layout.layout_speed_information;


    public SpeedInformationView(Context context) {
        super(context);
        init();
    }

    public SpeedInformationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Must run before init, because init inflates whatever resId holds at that point.
        getLayoutIdFromAttribute(attributeSet);
        init();
    }

    private void getLayoutIdFromAttribute(AttributeSet attributeSet) {
        TypedArray styledAttributes = null;
        try {
            styledAttributes = getContext().getTheme().obtainStyledAttributes(attributeSet, R.styleable.SpeedInformationView, 0, 0);
            resId = styledAttributes.getResourceId(R.styleable.SpeedInformationView_layout_id,R.layout.layout_speed_information);
        } finally {
            if (styledAttributes != null)
            {
                // The TypedArray is recycled in finally so it is released even if reading the
                // attribute throws.
                styledAttributes.recycle();
            }
        }
    }

    private void init(){
        // Orientation is chosen only once; a later rotation does not change it unless the view is
        // rebuilt.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            this.setOrientation(HORIZONTAL);
        else
            this.setOrientation(VERTICAL);

        int padding = getResources().getDimensionPixelSize(R.dimen.padding);
        this.setPadding(padding, padding, padding, padding);

        // Whichever layout is used must contain the three ids looked up next.
        LayoutInflater.from(getContext()).inflate(resId, this, true);
        limitSpeedView = (TextView) findViewById(R.id.user_speed_limit);
        currentSpeedView = (TextView) findViewById(R.id.user_current_speed);
        currentSpeedUnitView = (TextView) findViewById(R.id.user_current_speed_unit);
    }

    public void update(SpeedInformationViewModel viewModel){
        if(viewModel.isExceededSpeedLimit){
            this.setBackgroundResource(R.color.catalogui_red_background_warning);
            // The description gives screen readers the over-limit state that is otherwise shown
            // only by colour; it is cleared again below when the limit is not exceeded.
            currentSpeedView.setContentDescription(getContext().getString(R.string.cd_speed_over_limit));
        }else{
            this.setBackgroundResource(R.color.catalogui_grey_background);
            currentSpeedView.setContentDescription(null);
        }

        setLimitSpeedView(viewModel.limitSpeed);
        currentSpeedView.setText(viewModel.currentSpeed);
        currentSpeedUnitView.setText(viewModel.speedUnity);
        limitSpeedView.setVisibility(viewModel.speedLimitVisibility);
    }

    private void setLimitSpeedView(String limitSpeed) {
        float textSize = getResources().getDimensionPixelSize(R.dimen.speed_limit_text_size);
        // Example: "90" keeps the normal size, while "130" has three characters and uses the
        // triple-digit size; limitSpeed must not be null.
        if(limitSpeed.length()>2){
            textSize = getResources().getDimensionPixelSize(R.dimen.speed_limit_text_triple_digit_size);
        }
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps setTextSize from scaling it
        // a second time as sp.
        limitSpeedView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        limitSpeedView.setText(limitSpeed);
    }
}
