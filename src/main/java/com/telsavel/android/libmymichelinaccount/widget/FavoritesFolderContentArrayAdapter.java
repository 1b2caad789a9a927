/*
 * Keeps a list of FavoriteRowAbstract rows for a list view, where each row builds, reuses and
 * fills its own view. setFolders wraps each APIFavoriteItem in the row class that matches its
 * runtime type, hands the delegate to that row, and refreshes the list. getView then asks the row
 * to check or rebuild the shared FolderHolder, stores the row's position and view on it, and binds
 * the item's data. The context is a static field set by every constructor call, and getView casts
 * it to Activity.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteHotel;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteRestaurant;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteTourism;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFolderContentArrayAdapter extends ArrayAdapter<FavoriteRowAbstract> {

	// Context
	private static Context context;
	// An interface instance to go back to the view controller
	CustomClickItemCallback delegate;

	/*
	 * The data sorted out in the Adapter as FavoriteRowAbstract instances
	 */
	private List<FavoriteRowAbstract> dataAdapter = new ArrayList<FavoriteRowAbstract>();

	/**
	 * Sets the removal flag on both the row wrapper and the API item it wraps, then redraws. pos
	 * must be a valid index in dataAdapter.
	 */
	public void setSelectedPosition(int pos, boolean val) {
		this.dataAdapter.get(pos).setSelected_to_remove(val);
		this.dataAdapter.get(pos).getItem().setSelected_to_remove(val);
		notifyDataSetChanged();
	}

	// Delegate interface
	public interface CustomClickItemCallback {
		public void onClick(int position, String url, View view);

		public void onLongClick(int position);

		public void delete(int position);
	}

	/**
	 * The same list object becomes dataAdapter and the ArrayAdapter's backing list, so changes
	 * made through either one reach the other. The resource id is 0 because getView never uses
	 * ArrayAdapter's default inflation.
	 */
	public FavoritesFolderContentArrayAdapter(Context context, List<FavoriteRowAbstract> objects, CustomClickItemCallback delegate) {
		super(context, 0, objects);
		FavoritesFolderContentArrayAdapter.context = context;
		this.dataAdapter = objects;
		this.delegate = delegate;
	}

	/**
	 * Does not call notifyDataSetChanged, so the view is refreshed only by a later notification.
	 */
	public void removeItemAtPosition(int positionInList) {
		this.dataAdapter.remove(positionInList);
	}

	
	@Override
	public int getViewTypeCount() {
		// Gives one view type per ItemType constant. Each row's getViewType must therefore fall
		// between 0 and that count minus 1.
		return APIFavoriteItem.ItemType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		return dataAdapter.get(position).getViewType();
	}

	
	

	
	/**
	 * Holds the subviews for every row kind in one class. Each row type sets and reads only the
	 * fields its layout has.
	 */
	public class FolderHolder {
		public View row;
		public ImageView menu;
		public RelativeLayout ratingLayout;
		public TextView city_departure;
		public TextView adress_departure;
		public TextView city_arrival;
		public TextView adress_arrival;
		public TextView name;
		public TextView type;
		public TextView adress;
		public RatingBar rating;
		public TextView favorites_infos;
		public ImageView distinctions;
		public ImageView check_image;
		public FrameLayout categoryPoi;
		public TextView reviews_nb;
		public TextView adressPoi;
		public TextView price;
		public String poi_id;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is not null
		// and its FolderHolder has everything initialized
		
		View specificRow = convertView;
		FolderHolder folderHolder = null;
		FavoriteRowAbstract itemAdapter = dataAdapter.get(position);
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		// Reuses a recycled view only if one exists and this row finds the holder fields it needs
		// already set. Otherwise the row inflates a fresh view.
		if (specificRow != null && !(itemAdapter.isfolderHolderAttributesAreNull((FolderHolder) specificRow.getTag()))) {
			folderHolder = (FolderHolder) specificRow.getTag();
		} else {
			if (specificRow == null) {
				folderHolder = new FolderHolder();
			} else {
				// Keeps the existing holder object so initializeFolderContentItemHolder overwrites
				// its fields instead of allocating a new holder.
				folderHolder = (FolderHolder) specificRow.getTag();
			}
			specificRow = itemAdapter.initializeFolderContentItemHolder(parent, folderHolder, inflater, context, itemAdapter.getItem());
			specificRow.setTag(folderHolder);
		}

		// Position and view are stored on the row before setItemDatas, so the row holds its
		// current index and view while it binds.
		itemAdapter.setPosition(position);
		itemAdapter.setSpecificRow(specificRow);
		itemAdapter.setItemDatas(folderHolder, itemAdapter.getItem());

		return specificRow;
	}

	

	/**
	 * Set the folders
	 * 
	 * @param folderContent
	 *            the folder content
	 */
	public void setFolders(List<APIFavoriteItem> folderContent) {
		// Clears in place the list shared with ArrayAdapter. Items of any class not tested below
		// are dropped without a row.
		this.dataAdapter.clear();
		for (APIFavoriteItem itemData : folderContent) {
			if (itemData instanceof APIFavoriteRestaurant) {
				FavoriteRestaurantRow row = new FavoriteRestaurantRow(itemData);
				row.setOnLongClickListener(delegate);
				this.dataAdapter.add(row);
			} else if (itemData instanceof APIFavoriteHotel) {
				FavoriteHotelRow row = new FavoriteHotelRow(itemData);
				row.setOnLongClickListener(delegate);
				this.dataAdapter.add(row);
			} else if (itemData instanceof APIFavoriteTourism) {
				FavoriteTourismRow row = new FavoriteTourismRow(itemData);
				row.setOnLongClickListener(delegate);
				this.dataAdapter.add(row);
			} else if (itemData instanceof APIFavoritePOI) {
				FavoritePoiRow row = new FavoritePoiRow(itemData);
				row.setOnLongClickListener(delegate);
				this.dataAdapter.add(row);
			} else if (itemData instanceof APIFavoriteItinerary) {
				FavoriteItineraryRow row = new FavoriteItineraryRow(itemData);
				row.setOnLongClickListener(delegate);
				this.dataAdapter.add(row);
			}

		}
		notifyDataSetChanged();
	}
}
