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
    private String idCategory;

    public AlertCategoryItemView(final Context context, final AlertCategory alert) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.alert_category_item_view, this, true);

        this.pictoView = (ImageView) findViewById(R.id.alert_picto);
        this.alertLabel = (TextView) findViewById(R.id.alert_label);
        this.enableCheckBox = (CheckBox) findViewById(R.id.alert_state);

        // The state is restored before the listener is attached, so building the view does not
        // write the saved state back through updateCategoryState.
        reuse(alert);

        this.enableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Each toggle is persisted immediately for the category the row shows now.
                AlertCategoryFacade.updateCategoryState(getContext(), idCategory, isChecked);
            }
        });

    }

    public void reuse(final AlertCategory alert) {
        // The id is taken before the state is set, so a recycled row writes only to its own
        // category, never to the one it showed before.
        this.idCategory = alert.getId();
        this.setTag(idCategory);
        this.pictoView.setImageResource(alert.getIdPicto());
        this.alertLabel.setText(alert.getIdWording());

        // Retrieve the state associated to the category ID
        this.enableCheckBox.setChecked(AlertCategoryFacade.getCategoryState(getContext(), alert.getId()));

    }

}
