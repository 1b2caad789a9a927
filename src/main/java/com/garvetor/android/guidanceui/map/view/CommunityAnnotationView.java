/*
 * Draws a community event on the map and can swap its icon for a danger-zone image sized to the
 * event's distance at the current map scale. setAnnotation loads that image for DANGER_ZONE events
 * and records the instruction distance. After the parent's measureSize, measureSize hides the
 * marker below zoom 10 or grows it to the danger-zone size. draw then chooses the disc, the step
 * icon or the danger zone from the measured width, and getCalloutYOffset reports the offset
 * measureSize computed.
 */
package com.garvetor.android.guidanceui.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.map.domain.CommunityAnnotation;
import com.garvetor.community.model.enums.EventType;
import com.telsavel.android.libmapmichelin.apijs.MapReferential;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libmapmichelin.map.MapView;

import java.util.List;

public class CommunityAnnotationView extends TraficEventAnnotationView {

  protected int yCalloutOffset = 0;
  private Drawable dangerZone;
  private int actionLength;

  public CommunityAnnotationView(MapView pMapView, Context pContext, String pAnnotationReuseIdentifier) {
    super(pMapView, pContext, pAnnotationReuseIdentifier);
  }

  @Override
  public void setAnnotation(MapAnnotation pAnnotation) {
    // Cleared first so that, when this view is given a different annotation, a danger-zone image
    // from the previous one is not kept.
    dangerZone = null;
    super.setAnnotation(pAnnotation);

    if (pAnnotation != null && pAnnotation instanceof CommunityAnnotation) {
      CommunityAnnotation comAnno = (CommunityAnnotation)pAnnotation;
      actionLength = comAnno.getInstructionDistance();

      if (comAnno.getInstructionType() == EventType.DANGER_ZONE) {
        // The resource must be a LayerDrawable whose danger_zone_bitmap layer is a BitmapDrawable,
        // otherwise the casts below throw.
        dangerZone = mContext.getResources().getDrawable(R.drawable.ic_danger_zone);
        ((BitmapDrawable)((LayerDrawable)dangerZone).findDrawableByLayerId(R.id.danger_zone_bitmap)).setTargetDensity(240);
      }
    }
  }

  @Override
  public void draw(Canvas canvas) {
    // The danger zone replaces the step icon only when the measured width exceeds the icon's
    // height, which happens only after measureDangerZoneSize has enlarged the view.
    Drawable image = discIcon;

    if (!useDisc()) {
      image = stepIcon;
      if (dangerZone != null && width > stepIcon.getIntrinsicHeight()) image = dangerZone;
    }

    if (image != null) {
      // récupération des bounds définis dans measureSize
      Rect lc_imageBounds = getBounds();

      // On définit ces mêmes bounds sur l'objet Drawable à dessiner
      image.setBounds(lc_imageBounds);

      // On demande à dessiner l'image sur le canvas
      image.draw(canvas);
    }
  }

  private boolean shoudHide() {
    boolean hide = false;
    MapView mapView = mapViewWeakReference.get();
    // A map view that has already been released counts as not hidden.
    if (mapView != null && mapView.getZoomLevel() < 10) hide = true;

    return hide;
  }

  @Override
  protected void measureSize() {
    super.measureSize();

    // Reset on every pass so that a smaller or hidden measurement does not keep an earlier,
    // enlarged offset.
    yCalloutOffset = 0;

    // A zero size together with canShowCallout false makes the event invisible and stops its
    // callout from showing.
    if (shoudHide()) {
      height = 0;
      width = 0;
      canShowCallout = false;
    }
    else if (!useDisc() && useDangerZone()) {
      measureDangerZoneSize();
    }
  }


  private void measureDangerZoneSize() {
    int side = 0;

    MapView mapView = mapViewWeakReference.get();
    if (mapView != null) {
      List<?> references = mapView.getReferentials();
      MapReferential referential = (MapReferential) references.get(0);
      int kilo = referential.getScaleUnit().equals("km") ? 1000 : 1;
      // This assumes at least one referential. The multiplication comes before the integer
      // division to keep precision. Example: a 100 px scale bar for 1 km, with actionLength 500,
      // gives kilo 1000 and side = 100*500/(1*1000) = 50 px.
      side = (referential.getScalePixelSize() * actionLength) / (referential.getScaleDistance() * kilo);
    }

    // The view only grows: a side not larger than both icon dimensions keeps the parent's size.
    // For example, side 50 with an icon height of 30 gives an offset of 10, half the extra height.
    if (side > stepIcon.getIntrinsicHeight() && side > stepIcon.getIntrinsicWidth()) {
      height = side;
      width = side;
      yCalloutOffset = (side - stepIcon.getIntrinsicHeight()) / 2;
    }
  }

  private boolean useDangerZone() {
    return dangerZone != null;
  }

  @Override
  public int getCalloutYOffset() {
    return yCalloutOffset;
  }
}
