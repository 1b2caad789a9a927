package com.telsavel.android.michelintraffic.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetor.android.alert.domain.AlertCategory;
import com.garvetor.android.alert.facade.AlertCategoryFacade;
import com.telsavel.android.michelintraffic.R;

/**
 * View shown in the list used to display alert categories
 */
public class AlertCategoryItemView extends LinearLayout {
    private final ImageView pictoView;
    private final TextView alertLabel;
    private final CheckBox enableCheckBox;

    public AlertCategoryItemView(final Context context, final AlertCategory alert) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.alert_category_item_view, this, true);

        this.pictoView = (ImageView) findViewById(R.id.alert_picto);
        this.alertLabel = (TextView) findViewById(R.id.alert_label);
        this.enableCheckBox = (CheckBox) findViewById(R.id.alert_state);

        // The state is restored before the listener is attached, so building the view does not
        // write the saved state back through updateCategoryState.
        reuse(alert);
        // The id is captured once here; both the tag and the listener keep this category id.
        final String idCategory = alert.getId();
        this.setTag(idCategory);

        this.enableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Each toggle is persisted immediately for the captured category id.
                AlertCategoryFacade.updateCategoryState(getContext(), idCategory, isChecked);
            }
        });

    }

    public void reuse(final AlertCategory alert) {
        this.pictoView.setImageResource(alert.getIdPicto());
        this.alertLabel.setText(alert.getIdWording());

        // Retrieve the state associated to the category ID
        this.enableCheckBox.setChecked(AlertCategoryFacade.getCategoryState(getContext(), alert.getId()));

    }

}
