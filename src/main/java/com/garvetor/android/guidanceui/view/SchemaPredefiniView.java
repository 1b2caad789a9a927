/*
 * Image view for a manoeuvre that has a predefined schema: updateView maps the manoeuvre's schema
 * id to a drawable and a content description through GuidanceSchemaUtils, then shows the image.
 */
package com.garvetor.android.guidanceui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.utils.GuidanceSchemaUtils;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.Manoeuvre;

public class SchemaPredefiniView extends LinearLayout {
	
	private final ImageView actionImageView;

	public SchemaPredefiniView(Context context) {
		super(context);
		
        LayoutInflater.from(context).inflate(R.layout.predefini_schema_view, this, true);
        
        actionImageView = (ImageView) findViewById(R.id.preanouncement_action_image);
	}

	public void updateView(Manoeuvre manoeuvre){
    	int schematIdCode = manoeuvre.getPreDefinedShematId();
    	// Image and description both come from the same schema id, and whatever resource ids the
    	// utility returns are passed straight to the image and the string lookup.
    	int resourceId = GuidanceSchemaUtils.findResourceId(schematIdCode);
		actionImageView.setImageResource(resourceId);
		actionImageView.setContentDescription(getContext().getString(GuidanceSchemaUtils.getContentDescriptionResourceId(schematIdCode)));
		actionImageView.setVisibility(View.VISIBLE);
	}



}
