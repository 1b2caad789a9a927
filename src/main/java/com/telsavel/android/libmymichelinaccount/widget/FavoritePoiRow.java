/*
 * Turns a single-address favorite into a list row. Its type is "ADDR" and its key is "favAd".
 * Binding joins the location's street line and city line into one text view, tints the category
 * frame and records only an arrival coordinate. The popup offers open and delete, as the other
 * rows do. Unlike the itinerary and restaurant rows, the context is held per instance, so each row
 * keeps the one it was inflated with.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.ColorFromPoiType;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;

public class FavoritePoiRow extends FavoriteRowAbstract implements PopupMenu.OnMenuItemClickListener {
    /**
     * Set only in initializeFolderContentItemHolder; it stays null, and showPopup stays inert,
     * until that method has run.
     */
    private Context ctx;

    public FavoritePoiRow(APIFavoriteItem item) {
        super(item);
    }

    @Override
    public String getMMAFavoriteKey() {
        return "favAd";
    }

    @Override
    public String getFavoriteType() {
        return "ADDR";
    }

    @Override
    public boolean isfolderHolderAttributesAreNull( FavoritesFolderContentArrayAdapter.FolderHolder folderHolder){

        // Only the single address text view decides whether this holder needs binding.
        return (folderHolder.adressPoi == null);
    }

    @Override
    public View initializeFolderContentItemHolder(ViewGroup parent, FavoritesFolderContentArrayAdapter.FolderHolder folderHolder, LayoutInflater mLayoutInflater, Context context, final APIFavoriteItem favorite){
        ctx = context;
        final View row = mLayoutInflater.inflate(R.layout.list_item_folder_content_adress, parent, false);

        folderHolder.adressPoi = (TextView) row.findViewById(R.id.adress);

        folderHolder.categoryPoi = (FrameLayout) row.findViewById(R.id.poi_category);
        folderHolder.menu=(ImageView) row.findViewById(R.id.poi_menu);

        row.setTag(favorite.getItemId());
        return row;
    }

    @Override
    public void setItemDatas(FavoritesFolderContentArrayAdapter.FolderHolder folderHolder, APIFavoriteItem itemData) {

        // Both parts stay null when the favorite has no location, and are passed to
        // getAdressFormat that way.
        String adress_txt = null;
        String address_line = null;
        // departureCoords is left null; only arrivalCoords is filled, and only from the location
        // when one exists.
        departureCoords = null;
        arrivalCoords = null;

        if(((APIFavoritePOI)itemData).getLocation() != null) {
            adress_txt = (((APIFavoritePOI)itemData).getLocation().getCityAddressLine());
            address_line = (((APIFavoritePOI)itemData).getLocation().getAddressLine());
            arrivalCoords = ((APIFavoritePOI)itemData).getLocation().getLocation();
        }

        // The street line comes first and the city line second, separated by a comma and a line
        // break.
        final String separator = ",\n";
        String adressPoi = getAdressFormat(address_line,separator, adress_txt);
        folderHolder.adressPoi.setText(adressPoi);

        String category = ((APIFavoritePOI)itemData).getFavoriteType();
        ColorFromPoiType colorFromPoiType = new ColorFromPoiType();
        int idColor = colorFromPoiType.getColorID(category);
        folderHolder.categoryPoi.setBackgroundResource(idColor);

        // The click listener is attached after binding, using this row's own stored context.
        setListenerClick(folderHolder.row, ctx, getItem());
    }


    /**
     * The popup is anchored to the poi_menu view in specificRow and inflates the address menu;
     * without a context or that view, nothing is shown.
     */
    @Override
    public void showPopup() {
        if (ctx == null) {
            return;
        }

        ImageView menuView = null;

        if (specificRow != null) {
            menuView = (ImageView) specificRow.findViewById(R.id.poi_menu);
        }

        if (menuView != null) {
            PopupMenu popup = new PopupMenu(ctx, menuView);
            popup.setOnMenuItemClickListener(this);
            popup.inflate(R.menu.favorites_actions_poi_menu);

            popup.show();
        }
    }

    /**
     * open and delete are consumed; any other item returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean ret = true;
        if(R.id.open == item.getItemId()) {
            startItinerary(ctx);
        } else if(R.id.delete == item.getItemId()) {
            delete();
        } else {
            ret = false;
        }
        return ret;
    }

    @Override
    public int getViewType() {
        // The view type is the POI ordinal and depends on the declaration order of ItemType.
        return APIFavoriteItem.ItemType.POI.ordinal();
    }

}
