/*
 * Builds one menu row from a MenuItem, taking the label and icon from the item's resource ids,
 * with an optional checkbox that both shows and changes the item's checked flag. When the box is
 * toggled, the new value is written to the item. For the bluetooth and vocal icons only, it is
 * also saved as an audio or vocal option through TextToSpeechPlayer.
 */
package com.telsavel.android.michelintraffic.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetor.android.catalogui.util.TextToSpeechPlayer;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.domain.MenuItem;

/**
 * Element used in the menu the view contains a MenuItem instance
 */
public class MenuItemView extends LinearLayout {

    public MenuItemView(final Context context, final MenuItem item, final boolean isEnabled) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.menu_item_view, this, true);

        final TextView menuItemLabelView = (TextView) findViewById(R.id.menu_item_label);
        final ImageView icon = (ImageView) findViewById(R.id.menu_item_icon);
        menuItemLabelView.setText(item.getIdTitle());
        icon.setImageResource(item.getIdIcon());

        /**
         * CheckBox to display when the view must support vocal indications or
         * audio output
         */
        final CheckBox checkboxView = (CheckBox) findViewById(R.id.vocal_activation_box);
        // When isEnabled is false, no listener is attached and the checkbox keeps whatever
        // visibility the layout gives it.
        if (isEnabled) {
            checkboxView.setVisibility(View.VISIBLE);
            // The state is set before the listener is attached, so this initial value is not saved
            // as a user change.
            checkboxView.setChecked(item.isChecked());
            checkboxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                    item.setChecked(isChecked);
                    // The icon resource id picks the setting to save; any other icon only updates
                    // the item.
                    switch (item.getIdIcon()) {

                    case R.drawable.ico_bluetooth_v2:
                        TextToSpeechPlayer.saveAudioOption(MenuItemView.this.getContext(), isChecked);
                        break;
                    case R.drawable.ico_menu_vocal:
                        TextToSpeechPlayer.saveVocalActivation(MenuItemView.this.getContext(), isChecked);
                    default:
                        break;
                    }
                }
            });
        }

    }
}
