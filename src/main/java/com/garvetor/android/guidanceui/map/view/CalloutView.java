/*
 * A horizontal bubble, sized to wrap its content, that shows one annotation's title, description
 * and icon, plus a logo marking community annotations. Both constructors inflate the layout into
 * this view and cache its child views. update() then refills those children for whichever
 * annotation is passed, taking the icon from an AnnotationIconFactory.
 */
package com.garvetor.android.guidanceui.map.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.map.domain.CommunityAnnotation;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;

public class CalloutView extends LinearLayout {

  private TextView title;
  private TextView description;
  private ImageView icon;
  private ImageView communityLogo;
  private AnnotationIconFactory annotationIconFactory = new AnnotationIconFactory();

  public CalloutView(Context context) {
    super(context);
    initView();
  }
  public CalloutView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  /**
   * The layout is inflated with this view as its root, so its children attach here. The
   * findViewById lookups below must therefore run after inflate, or they return null.
   */
  private void initView() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.view_map_callout, this);

    setOrientation(LinearLayout.HORIZONTAL);
    setBackgroundResource(R.drawable.callout_background);
    setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    title = (TextView)findViewById(R.id.calloutTitle);
    description = (TextView)findViewById(R.id.calloutDescription);
    icon = (ImageView)findViewById(R.id.calloutIcon);
    communityLogo = (ImageView)findViewById(R.id.calloutCommunityLogo);
  }

  /**
   * The annotation must be non-null. A null or empty title hides the title row rather than leaving
   * a blank line, while the description is set as given. When the factory finds no icon, setting
   * null clears the icon left by an earlier update.
   */
  public void update(MapAnnotation annotation) {
    String title2Use = annotation.getTitle();
    if (title2Use != null && title2Use.length() > 0) {
      title.setText(title2Use);
      title.setVisibility(View.VISIBLE);
    }
    else {
      title.setVisibility(View.GONE);
    }
    description.setText(annotation.getDescriptionText());
    communityLogo.setVisibility(annotation instanceof CommunityAnnotation ? View.VISIBLE : View.GONE);

    Drawable iconDrawable = annotationIconFactory.getIconForAnnotation(getContext(), annotation);
    icon.setImageDrawable(iconDrawable);
  }
}
