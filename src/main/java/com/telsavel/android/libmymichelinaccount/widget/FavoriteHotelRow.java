/*
 * Shows one hotel favorite as a list row and drives its popup menu.
 * initializeFolderContentItemHolder inflates the row, binds its views into the FolderHolder and
 * stores the context. setItemDatas then fills in the name, address and colour. When the item has a
 * POI id, it asks SessionHelper for the POI detail, and updateLastInfos uses the reply to show the
 * review count and rating and to attach the row click listener. Clicking the menu icon records the
 * hotel's coordinates, which onMenuItemClick later uses to open the review form or start
 * navigation. These callbacks share ctx, currentItemData and the coordinates, so
 * initializeFolderContentItemHolder must run first.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.android.R;
import com.garvetor.android.crossapp.XAppIntentSender;
import com.telsavel.android.libmymichelinaccount.app.form.AddReviewFormActivity;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteHotel;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;

import java.text.DecimalFormat;

public class FavoriteHotelRow extends FavoriteRowAbstract implements PopupMenu.OnMenuItemClickListener {

	Context ctx;
	APIPoi currentItemData;
	Double lat_poi_selected;
	Double long_poi_selected;

	public FavoriteHotelRow(APIFavoriteItem hotel) {
		super(hotel);
	}

	/**
	 * @return true if all attributes are null
	 */
	@Override
	public boolean isfolderHolderAttributesAreNull(FavoritesFolderContentArrayAdapter.FolderHolder folderHolder) {
		// Only the name, address and category views are checked; the other holder fields do not
		// affect the result.
		return folderHolder.name == null && folderHolder.adress == null && folderHolder.categoryPoi == null;
	}

	@Override
	public View initializeFolderContentItemHolder(ViewGroup parent,
			FavoritesFolderContentArrayAdapter.FolderHolder folderHolder, LayoutInflater inflater, Context context,
			APIFavoriteItem favoriteHotel) {

		// Later used by updateLastInfos, showPopup and onMenuItemClick; until this runs, showPopup
		// does nothing and the review count is not shown.
		ctx = context;
		View specificRow = inflater.inflate(R.layout.list_item_content_hotel, parent, false);

		folderHolder.name = (TextView) specificRow.findViewById(R.id.tv_name);
		folderHolder.adress = (TextView) specificRow.findViewById(R.id.tv_info2);
		folderHolder.categoryPoi = (FrameLayout) specificRow.findViewById(R.id.poi_category);
		folderHolder.reviews_nb = (TextView) specificRow.findViewById(R.id.tv_date);
		folderHolder.favorites_infos = (TextView) specificRow.findViewById(R.id.tv_info1);
		folderHolder.rating = (RatingBar) specificRow.findViewById(R.id.rating_bar);
		folderHolder.menu = (ImageView) specificRow.findViewById(R.id.poi_menu);

		// Review count and rating stay hidden until a POI detail reply arrives through
		// updateLastInfos.
		folderHolder.reviews_nb.setVisibility(View.GONE);
		folderHolder.rating.setVisibility(View.GONE);
		return specificRow;
	}

	private void getPoiDetailWithId(FavoritesFolderContentArrayAdapter.FolderHolder folder, String poi_id) {
		final FavoritesFolderContentArrayAdapter.FolderHolder f = folder;
		// The holder is captured by the anonymous listener. onError and onCancel only log, so on
		// those paths the row keeps its hidden review and rating views and gets no click listener
		// from updateLastInfos.
		SessionHelper.getInstance().retreiveHotelPoiDetail(poi_id, false, new SessionHelper.MMAPoiRequestListener() {
			@Override
			public void onPoiReceived(APIPoi poi) {
				updateLastInfos(f, poi);
			}

			@Override
			public void onError(Exception e) {
				Log.e("FavoriteHotelRow", "Could not retrieve poi", e);
			}

			@Override
			public void onCancel() {
				Log.d("FavoriteHotelRow", "POI onCancel");
			}
		});
	}

	private void updateLastInfos(FavoritesFolderContentArrayAdapter.FolderHolder folderHolder, APIPoi poi) {
		if (poi != null) {
			currentItemData = poi;

			// -1 means no review count. The context check matters because plural lookup needs
			// resources. Example: 3 reviews picks the quantity-3 plural, formatted with 3.
			if (poi.getNb_reviews() != -1 && ctx != null) {
				folderHolder.reviews_nb.setVisibility(View.VISIBLE);
				folderHolder.reviews_nb.setText(ctx.getResources().getQuantityString(R.plurals.mcm_pois_list_avis,
						poi.getNb_reviews(), poi.getNb_reviews()));
			} else {
				folderHolder.reviews_nb.setVisibility(View.GONE);
			}
			// -1 means no average rating, so the bar is hidden rather than showing zero.
			if (poi.getAvg_rating() != -1) {
				folderHolder.rating.setRating(poi.getAvg_rating());
				folderHolder.rating.setVisibility(View.VISIBLE);
			} else {
				folderHolder.rating.setVisibility(View.GONE);
			}
		} else {
			folderHolder.reviews_nb.setVisibility(View.GONE);
			folderHolder.rating.setVisibility(View.GONE);
		}
		// Runs for every reply that reaches onPoiReceived, including a null POI, so the row click
		// listener is set even when no detail came back.
		setListenerClick(folderHolder.row, ctx, getItem());
	}

	@Override
	public void setItemDatas(final FavoritesFolderContentArrayAdapter.FolderHolder folderHolder,
			final APIFavoriteItem itemData) {
		folderHolder.name.setText(itemData.getName());
		// itemData must be an APIFavoriteHotel. Otherwise the cast throws.
		String addressLine = ((APIFavoriteHotel) itemData).getLocation() != null ? ((APIFavoriteHotel) itemData).getLocation().getAddressLine() : "";
		String cityAddressLine = ((APIFavoriteHotel) itemData).getLocation() != null ? ((APIFavoriteHotel) itemData).getLocation().getCityAddressLine() : "";
		String formatedAddress = getAdressFormat(addressLine, " ", cityAddressLine);
		folderHolder.adress.setText(formatedAddress);

		folderHolder.categoryPoi.setBackgroundResource(R.color.hotel_color);

		folderHolder.menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup();
				// The coordinates are recorded in the same click that opens the popup, before any
				// menu item can be chosen. Without a location, they keep their earlier values,
				// which start as null.
				if (((APIFavoriteHotel) itemData).getLocation() != null) {
					lat_poi_selected = ((APIFavoriteHotel) itemData).getLocation().getLocation().getLatitude();
					long_poi_selected = ((APIFavoriteHotel) itemData).getLocation().getLocation().getLongitude();
				}
			}
		});
		// Without a POI id there is no detail to fetch, so reviews, rating and the menu stay
		// hidden and no request is made.
		if (itemData.getPoiId() == null) {
			folderHolder.reviews_nb.setVisibility(View.GONE);
			folderHolder.rating.setVisibility(View.GONE);
			folderHolder.menu.setVisibility(View.GONE);
		} else {
			folderHolder.menu.setVisibility(View.VISIBLE);
			getPoiDetailWithId(folderHolder, itemData.getPoiId());
		}
	}

	// The PopupMenu object needs a reference to the current context and
	// the view to which the menu is anchored
	@Override
	public void showPopup() {
		if (ctx != null) {
			ImageView menuView = null;
			// The menu icon is looked up in the inherited specificRow view; if that view or the
			// icon is missing, no popup is shown.
			if (specificRow != null) {
				menuView = (ImageView) specificRow.findViewById(R.id.poi_menu);
			}
			if (menuView != null) {
				// Creating the instance of PopupMenu
				PopupMenu popup = new PopupMenu(ctx, menuView);
				// Setting the menu item click listener
				popup.setOnMenuItemClickListener(this);
				// Inflating the Popup using xml file
				popup.inflate(R.menu.favorites_actions_menu);
				// Displaying the popup
				popup.show();
			}
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Returns true for the two known menu items and false for any other item.
		boolean handled = true;
		if (item.getItemId() == R.id.add_review) {
			Intent addReviewIntent = new Intent(ctx, AddReviewFormActivity.class);
			// The review form gets the hotel's getAdnId value under the "poi_id" key.
			addReviewIntent.putExtra("poi_id", ((APIFavoriteHotel) getItem()).getAdnId());
			ctx.startActivity(addReviewIntent);
		} else if (item.getItemId() == R.id.go_to) {
			// The web maps link is used only when the POI detail has arrived, the latitude is
			// known and the country is BRA or USA. getCountry() must be non-null here. When the
			// latitude is null, the else branch runs and writes the text "null" into its URI.
			if (currentItemData != null && lat_poi_selected != null
					&& (currentItemData.getCountry().equals("BRA") || currentItemData.getCountry().equals("USA"))) {
				try {
					// Five decimals, and commas are swapped for dots so comma-decimal locales
					// still give a valid address. Example: 48.8566 formats as "48,85660" in such a
					// locale and becomes "48.85660".
					DecimalFormat df = new DecimalFormat("####0.00000"); // number of decimal digits
					String dlatitude = df.format(lat_poi_selected).replaceAll(",", "."); // replace ',' with '.'
					// The longitude is assumed non-null whenever the latitude is, since both are
					// set in the same click.
					String dlongitude = df.format(long_poi_selected).replaceAll(",", ".");
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
							Uri.parse("http://maps.google.com/maps?" + "daddr=" + dlatitude + "," + dlongitude));
					ctx.startActivity(intent);

				} catch (ActivityNotFoundException e) {
					// Without an app that can handle ACTION_VIEW on this link, the user gets a
					// toast instead of a crash.
					Toast.makeText(ctx, "Please install a maps application", Toast.LENGTH_LONG).show();
				}
			} else {
				// Unlike the branch above, this uses the raw Double text with no rounding or
				// separator replacement.
				Uri location = Uri
						.parse("intent://?daddr=" + lat_poi_selected + "," + long_poi_selected + ""
								+ "#Intent;scheme=google.navigation;package=com.telsavel.android.michelintraffic;end");

				Intent mapIntent = new Intent();
				mapIntent.setAction("com.garvetor.intent.NAVIGATE");
				mapIntent.setData(location);

				// The navigation intent goes through XAppIntentSender rather than
				// ctx.startActivity.
				XAppIntentSender sender = new XAppIntentSender(ctx);
				sender.send(mapIntent);
			}
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public int getViewType() {
		// The view type is the ordinal of ItemType.HOTEL, so reordering that enum changes this
		// value.
		return APIFavoriteItem.ItemType.HOTEL.ordinal();
	}
}
