/*
 * Shows a traffic event on the map as an icon picked from the picto id of the attached Poi, with
 * callouts enabled. setAnnotation loads the icon and resets the vertical center offset to zero.
 * draw, getWidth and getHeight then use that icon, and draw nothing and report a zero size when it
 * is null. The constructor builds a black anti-aliased text paint once, and each offset getter
 * returns either zero or the stored center offset.
 */
package com.telsavel.android.libguidanceui.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.telsavel.android.libguidanceui.R;
import com.telsavel.android.libguidanceui.map.domain.Poi;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libmapmichelin.map.MapAnnotationView;

/**
 * Définition d'une vue personalisée pour une annotation sur une etape d'un itineraire
 * 
 *
 */
public class TraficEventAnnotationView extends MapAnnotationView {
	// Annotation icon
	private BitmapDrawable stepIcon;
	// Paint du texte de taille de groupe
	private Paint groupSizePaint = null;
	// Offset Y par rapport au centre
	private int centerYOffset = 0;
	/**
	 * Used only to look up drawables through getResources each time an annotation is set.
	 */
	private final Context mContext;


	public TraficEventAnnotationView(final Context context, final String pReuseIdentifier) {
		super(pReuseIdentifier);
		this.mContext = context;
		// Paint takes a text size of 12 in raw pixels, so the size does not scale with screen
		// density.
		groupSizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		groupSizePaint.setTextSize(12);
		groupSizePaint.setColor(Color.BLACK);
	}


	@Override
	public void setAnnotation(final MapAnnotation pAnnotation) {

		super.setAnnotation(pAnnotation);

		// Création de l'icone de l'annotation que si besoin
		if(pAnnotation != null) {
			// This is reached only for a non-null annotation, so a null annotation leaves the
			// previous icon and offset unchanged. Passing anything other than a Poi throws
			// ClassCastException here.
			final Poi lcPoi = (Poi)pAnnotation;

			// Reset for each new annotation; nothing in this class sets it to any other value, so
			// getCenterYOffset returns 0 after any annotation.
			centerYOffset = 0;

			if(lcPoi != null) {
				// Several ids share a drawable: 111 and 112 both use the chains icon, and 114
				// reuses the 108 traffic-jam icon. Id 113 and ids outside 102–125 fall to default,
				// which clears the icon.
				switch (lcPoi.getPictoId()) {
				// Each matching id loads its drawable again through getResources, and the cast
				// requires every one of these resources to be a bitmap drawable.
				case 102:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_accident102);
					break;
				case 103:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_warning103);
					break;
				case 104:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_route_fermee104);
					break;
				case 105:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_retrecissement105);
					break;
				case 106:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_double_sens106);
					break;
				case 107:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_travaux107);
					break;
				case 108:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_bouchon108);
					break;
				case 109:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_verglas109);
					break;
				case 110:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_retard110);
					break;
				case 111:
				case 112:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_chaines111);
					break;
				case 114:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_bouchon108);
					break;
				case 115:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_voiture_en_panne115);
					break;
				case 116:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_sortie_fermee116);
					break;
				case 117:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_entree_fermee117);
					break;
				case 118:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_route_glissante118);
					break;
				case 119:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_brouillard119);
					break;
				case 120:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_neige120);
					break;
				case 121:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_vent_violent121);
					break;
				case 122:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_marche122);
					break;
				case 123:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_feu_tricolore123);
					break;
				case 124:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_hauteur_limitee124);
					break;
				case 125:
					stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.poi_traffic_surchauffe126);
					break;
				default:
					stepIcon = null;
					break;
				}

				// Target density 240 fixes the intrinsic size that getWidth and getHeight return:
				// a 72 px bitmap on a 480 dpi screen reports 36. CENTER gravity keeps the bitmap
				// unstretched inside the bounds that draw applies.
				if(stepIcon != null) {
					// Icônes prévues pour 240 dpi
					stepIcon.setTargetDensity(240);
					stepIcon.setGravity(android.view.Gravity.CENTER);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.telsavel.android.libmapmichelin.map.MapAnnotationView#canShowCallout()
	 */
	@Override
	public boolean canShowCallout() {
		// Unlike step annotations, traffic events let the map open a callout for them.
		return true;
	}

	@Override
	public void draw(final Canvas canvas) {
		// Bounds are reapplied on each draw so the icon always matches the base view's current
		// bounds.
		if(stepIcon != null){
			final Rect lc_imageBounds = getBounds();
			stepIcon.setBounds(lc_imageBounds);
			stepIcon.draw(canvas);
		}
	}

	@Override
	public int getWidth() {
		// A missing icon gives a zero size, so events whose id maps to no drawable take no space.
		return stepIcon != null ? stepIcon.getIntrinsicWidth() : 0;
	}

	@Override
	public int getHeight() {
		return stepIcon != null ? stepIcon.getIntrinsicHeight() : 0;
	}

	@Override
	public int getCalloutXOffset() {
		return 0;
	}

	@Override
	public int getCalloutYOffset() {
		return 0;
	}

	@Override
	public int getCenterXOffset() {
		return 0;
	}

	@Override
	public int getCenterYOffset() {
		return centerYOffset;
	}

}
