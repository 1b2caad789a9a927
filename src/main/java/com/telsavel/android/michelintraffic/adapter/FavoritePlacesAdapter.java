/*
 * Lists FavoritePlace items as rows showing the name, a full or empty heart depending on
 * isMaCarte, and a map bitmap. In edit mode each row shows a delete icon and makes the heart
 * tappable, and row clicks are disabled. Taps on these icons are forwarded to
 * ActionDeletedListener; the adapter never changes its list. setEditMode calls
 * notifyDataSetChanged, so getView rebinds every visible row through reuse with the new mode.
 */
package com.telsavel.android.michelintraffic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.domain.FavoritePlace;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter for the favorite places list
 *
 */
public class FavoritePlacesAdapter extends BaseAdapter {

	/**
	 * A null list passed in is replaced by an empty one, so getCount returns 0 instead of failing.
	 */
	private final List<FavoritePlace> favoritePlaces;
	private final ActionDeletedListener actionDeletedListener;
	/**
	 * False until setEditMode is called; while true every row is disabled and the icons handle
	 * taps.
	 */
	private boolean editMode;
	
	public FavoritePlacesAdapter(ActionDeletedListener actionDeletedListener, List<FavoritePlace> favoritePlaces) {
		this.favoritePlaces = favoritePlaces == null ? new ArrayList<FavoritePlace>() : favoritePlaces;
		this.actionDeletedListener = actionDeletedListener; 
	}
	
	@Override
	public int getCount() {
		return favoritePlaces.size();
	}
	
	@Override
	public boolean isEnabled(int position) {
		// All rows share one state, so in edit mode the list ignores item clicks and only the
		// delete and heart icons react.
		return !editMode;
	}

	@Override
	public FavoritePlace getItem(int position) {
		return favoritePlaces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only notifies the listener; the place stays in favoritePlaces until the owner changes the
	 * list and refreshes the adapter.
	 */
	public void deleteFavoritesPlaces(FavoritePlace favoritePlace){
		actionDeletedListener.onFavoritePlaceDeleted(favoritePlace);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FavoritePlace favoritePlace = favoritePlaces.get(position);
		FavoritePlacesItemView favoritePlacesItemView = null;
		// The cast holds because this adapter returns only FavoritePlacesItemView rows.
		if(convertView != null) {
			favoritePlacesItemView = (FavoritePlacesItemView) convertView;
			favoritePlacesItemView.reuse(favoritePlace, editMode);
		} else {
			favoritePlacesItemView = new FavoritePlacesItemView(parent.getContext(), favoritePlace, editMode);
		}
		return favoritePlacesItemView;
	}
	
	/**
	 * This class represent each view of a favorite place item
	 *
	 */
	private class FavoritePlacesItemView extends LinearLayout {

		private final TextView favoritesPlaces;
		private final View iconDeleteFavoritePlace;
		private final ImageView iconMaCarte;
		private final ImageView iconFavoriteMap;

		
		public FavoritePlacesItemView(Context context, FavoritePlace favoritePlace, boolean editMode) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.favorites_places_item_view, this, true);

			favoritesPlaces = (TextView) findViewById(R.id.textview_favorites_place_name);
			iconDeleteFavoritePlace = findViewById(R.id.icon_delete_favoris);
			iconMaCarte = (ImageView) findViewById(R.id.icon_ma_carte);
			iconFavoriteMap = (ImageView) findViewById(R.id.icon_favoris_map);
			
			reuse(favoritePlace, editMode);
		}

		/**
		 * Rebinds every widget and replaces both click listeners, so a recycled row acts only on
		 * the place it now shows and never on its previous one.
		 */
		public void reuse(final FavoritePlace favoritePlace, boolean editMode) {
			favoritesPlaces.setText(favoritePlace.getName());
			iconDeleteFavoritePlace.setVisibility(editMode ? View.VISIBLE : View.GONE);
			iconMaCarte.setImageResource(favoritePlace.isMaCarte() ? 
					R.drawable.ico_fav_coeur_plein : R.drawable.ico_fav_coeur_vide);
			Bitmap bitmap = favoritePlace.getMapView();
			
			iconFavoriteMap.setImageBitmap(bitmap);
			
			iconDeleteFavoritePlace.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteFavoritesPlaces(favoritePlace);
				}
			});
			
			if(editMode){
				iconMaCarte.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						actionDeletedListener.onFavoritePlaceSettedMyCarte(favoritePlace);
					}
				});
			}else{
				// Outside edit mode the heart stops reacting; returning to edit mode calls
				// setOnClickListener, which makes it clickable again.
				iconMaCarte.setClickable(false);
			}
			
		}
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Notifying the change makes the list rebind its rows, so delete icons appear or hide at once.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}
	
	/**
	 * Receives the delete-icon tap and the heart tap from edit mode, each with the FavoritePlace
	 * of that row.
	 */
	public interface ActionDeletedListener {
		
		void onFavoritePlaceDeleted(FavoritePlace favoritePlace);
		void onFavoritePlaceSettedMyCarte(FavoritePlace favoritePlace);
	}
}
