/*
 * Shows one predefined schema picture for a manoeuvre. updateView maps the manoeuvre's predefined
 * schema id through GuidanceSchemaUtils to both a drawable and a content-description string. The
 * only constructor takes a Context alone, so the view is built in code.
 */
package com.telsavel.android.libguidanceui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telsavel.android.libguidanceui.R;
import com.telsavel.android.libguidanceui.utils.GuidanceSchemaUtils;
import com.telsavel.libguidancecore.android.domain.manoeuvre.Manoeuvre;

/**
 * Display the pre-defined schemas only.
 */
public class SchemaPredefiniView extends LinearLayout {

    private final ImageView actionImageView;

    public SchemaPredefiniView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.predefini_schema_view, this, true);

        actionImageView = (ImageView) findViewById(R.id.preanouncement_action_image);
    }

    /**
     * Update image and content description with schemaId coming from manoeuvre
     * 
     * @param manoeuvre
     */
    public void updateView(Manoeuvre manoeuvre) {
        // One id feeds both lookups, so the image and its spoken description stay matched.
        int schematIdCode = manoeuvre.getPreDefinedShematId();
        int resourceId = GuidanceSchemaUtils.findResourceId(schematIdCode);

        actionImageView.setImageResource(resourceId);
        actionImageView.setContentDescription(getContext().getString(
                GuidanceSchemaUtils.getContentDescriptionResourceId(schematIdCode)));
        // Forced visible on each update; nothing in this class hides it.
        actionImageView.setVisibility(View.VISIBLE);
    }
}
