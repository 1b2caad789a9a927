/*
 * Picks the drawable shown for a map annotation. getIconForAnnotation dispatches on the
 * annotation's runtime type: a Poi is looked up by its picto id, and a CommunityAnnotation by its
 * instruction type. Any other type, a null argument, or a key with no case yields null, so callers
 * must accept a null drawable. Every lookup loads the resource again from the context's Resources,
 * and nothing is kept between calls.
 */
package com.garvetor.android.guidanceui.map.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.map.domain.CommunityAnnotation;
import com.garvetor.android.guidanceui.map.domain.Poi;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;

public class AnnotationIconFactory {

  /**
   * A null annotation also gives null, because instanceof is false for null.
   */
  public Drawable getIconForAnnotation(Context context, MapAnnotation annotation) {

    Drawable icon = null;
    if (annotation instanceof Poi) {
      icon = getIconForPoi(context, (Poi) annotation);
    } else if (annotation instanceof CommunityAnnotation) {
      icon = getIconForCommunityAnnotation(context, (CommunityAnnotation) annotation);
    }

    return icon;
  }

  public BitmapDrawable getIconForPoi(Context context, Poi poi) {
    BitmapDrawable drawable = null;
    // A null poi or context becomes -1, which matches no case, so the switch never dereferences a
    // null context.
    final int pictoIndex = (poi != null && context != null) ? poi.getPictoId() : -1;

    // Some ids share an icon: 112 falls through to the 111 icon, and 114 reuses the 108 icon. Ids
    // with no case, such as 113 or anything below 102, leave drawable null.
    switch (pictoIndex) {
      // Each cast to BitmapDrawable requires the resource to inflate as a plain bitmap; any other
      // drawable class throws ClassCastException here.
      case 102: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_accident102); break;
      case 103: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_warning103); break;
      case 104: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_route_fermee104); break;
      case 105: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_retrecissement105); break;
      case 106: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_double_sens106); break;
      case 107: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_travaux107); break;
      case 108: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_bouchon108); break;
      case 109: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_verglas109); break;
      case 110: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_retard110); break;
      case 112:
      case 111: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_chaines111); break;
      case 114: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_bouchon108); break;
      case 115: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_voiture_en_panne115); break;
      case 116: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_sortie_fermee116); break;
      case 117: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_entree_fermee117); break;
      case 118: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_route_glissante118); break;
      case 119: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_brouillard119); break;
      case 120: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_neige120); break;
      case 121: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_vent_violent121); break;
      case 122: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_marche122); break;
      case 123: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_feu_tricolore123); break;
      case 124: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_hauteur_limitee124); break;
      case 125: drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.poi_traffic_surchauffe126); break;
    }



    return drawable;
  }

  /**
   * Only ACCIDENT, TRAFFIC_JAM, ROAD_WORK and DANGER_ZONE get an icon; any other event type, or a
   * null context or annotation, returns null. These are the same resources as POI ids 102, 108,
   * 107 and 103, so the two kinds of events look alike on the map.
   */
  public BitmapDrawable getIconForCommunityAnnotation(Context context, CommunityAnnotation annotation) {
    BitmapDrawable drawable = null;
    if (context != null && annotation != null) {
      switch (annotation.getInstructionType()) {
        case ACCIDENT: drawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.poi_traffic_accident102); break;
        case TRAFFIC_JAM: drawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.poi_traffic_bouchon108); break;
        case ROAD_WORK: drawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.poi_traffic_travaux107); break;
        case DANGER_ZONE: drawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.poi_traffic_warning103); break;
      }
    }
    return drawable;
  }

  /**
   * Unlike the other lookups this one has no null check, so the context must be non-null.
   */
  public BitmapDrawable getDiscIcon(Context context) {
    return (BitmapDrawable)context.getResources().getDrawable(R.drawable.poi_dot);
  }
}
