/*
 * Turns an itinerary favorite into a list row. initializeFolderContentItemHolder inflates the
 * itinerary layout and stores its views in the holder. setItemDatas then fills the departure and
 * arrival lines, hiding any line that would be empty, tints the category frame by favorite type
 * and attaches the row click. The overflow popup offers open, which starts the itinerary, and
 * delete. The Context saved during inflation is static, so every itinerary row shares whichever
 * context was stored last, and showPopup does nothing until one has been stored.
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
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;

public class FavoriteItineraryRow  extends FavoriteRowAbstract implements PopupMenu.OnMenuItemClickListener {
    /**
     * Written by initializeFolderContentItemHolder; because it is static, one value serves all
     * instances and is also used by setItemDatas and the menu actions.
     */
    static Context ctx = null;

    public FavoriteItineraryRow(APIFavoriteItem item) {
        super(item);
    }

    @Override
    public boolean isfolderHolderAttributesAreNull( FavoritesFolderContentArrayAdapter.FolderHolder folderHolder){

        // True only when all four itinerary text views are null; a holder with any one of them set
        // counts as already bound.
        return (folderHolder.city_departure == null && folderHolder.city_arrival == null
                && folderHolder.adress_departure == null && folderHolder.adress_arrival == null);
    }


    @Override
    public View initializeFolderContentItemHolder(ViewGroup parent, FavoritesFolderContentArrayAdapter.FolderHolder folderHolder, LayoutInflater mLayoutInflater, Context context, final APIFavoriteItem favorite){
        ctx = context;
        View row = mLayoutInflater.inflate(R.layout.list_item_folder_content_itinerary, parent, false);

        folderHolder.city_departure = (TextView)row.findViewById(R.id.city_departure);
        folderHolder.adress_departure = (TextView) row.findViewById(R.id.adress_departure);
        folderHolder.city_arrival = (TextView) row.findViewById(R.id.city_arrival);
        folderHolder.adress_arrival = (TextView) row.findViewById(R.id.adress_arrival);

        folderHolder.categoryPoi = (FrameLayout) row.findViewById(R.id.poi_category);
        folderHolder.menu=(ImageView) row.findViewById(R.id.poi_menu);

        // The row view carries the favorite's item id as its tag, so the view can be matched back
        // to its favorite.
        row.setTag(favorite.getItemId());

        return  row;
    }


    @Override
    public void setItemDatas(FavoritesFolderContentArrayAdapter.FolderHolder folderHolder, APIFavoriteItem itemData) {
        final String separator = " - ";
        // Both coordinates are cleared first so values from a previously bound favorite never
        // remain when this one has no departure or no arrival.
        departureCoords = null;
        arrivalCoords = null;

        if(( (APIFavoriteItinerary)itemData).getDeparture() != null)
            departureCoords = ((APIFavoriteItinerary)itemData).getDeparture().getLocation();

        if(( (APIFavoriteItinerary)itemData).getArrival() != null)
            arrivalCoords = ((APIFavoriteItinerary)itemData).getArrival().getLocation();

        String city_departure = "";
        String zip_code_departure = "";
        if (( (APIFavoriteItinerary)itemData).getDeparture() != null) {
            city_departure = ( (APIFavoriteItinerary)itemData).getDeparture().getCityLabel();
            zip_code_departure = ( (APIFavoriteItinerary)itemData).getDeparture().getZipCode();
            // The city and zip are joined with " - ". That text is hidden only when
            // getAdressFormat returns an empty string, whereas the address line below is trimmed
            // first, so a whitespace-only address is also hidden.
            String city_adress_departure_txt = getAdressFormat( city_departure,  separator,  zip_code_departure);
            String adress_departure_txt = ( (APIFavoriteItinerary)itemData).getDeparture().getAddressLine(); //Adress

            if (city_adress_departure_txt.length() == 0) {
                folderHolder.city_departure.setVisibility(View.GONE);
            } else {
                folderHolder.city_departure.setText(city_adress_departure_txt);
                folderHolder.city_departure.setVisibility(View.VISIBLE);
            }

            if (adress_departure_txt.trim().length() == 0) {
                folderHolder.adress_departure.setVisibility(View.GONE);
            } else {
                folderHolder.adress_departure.setText(adress_departure_txt);
                folderHolder.adress_departure.setVisibility(View.VISIBLE);
            }
        } else {
            // Both branches set visibility explicitly, so a holder reused for another favorite
            // never keeps the previous row's shown or hidden state.
            folderHolder.city_departure.setVisibility(View.GONE);
            folderHolder.adress_departure.setVisibility(View.GONE);
        }

        if (((APIFavoriteItinerary)itemData).getArrival() != null) {
            String city_arrival = ((APIFavoriteItinerary)itemData).getArrival().getCityLabel();
            String zip_code_arrival = ((APIFavoriteItinerary)itemData).getArrival().getZipCode();
            String city_adress_arrival_txt = getAdressFormat(city_arrival,  separator,  zip_code_arrival);
            getAdressFormat(city_departure,  separator,  zip_code_departure);
            String adress_destination_txt = ( (APIFavoriteItinerary)itemData).getArrival().getAddressLine();

            if (city_adress_arrival_txt.length() == 0) {
                folderHolder.city_arrival.setVisibility(View.GONE);
            } else {
                folderHolder.city_arrival.setText(city_adress_arrival_txt);
                folderHolder.city_arrival.setVisibility(View.VISIBLE);
            }

            if (adress_destination_txt.trim().length() == 0) {
                folderHolder.adress_arrival.setVisibility(View.GONE);
            } else {
                folderHolder.adress_arrival.setText(adress_destination_txt);
                folderHolder.adress_arrival.setVisibility(View.VISIBLE);
            }
        } else {
            folderHolder.city_arrival.setVisibility(View.GONE);
            folderHolder.adress_arrival.setVisibility(View.GONE);
        }

        // The favorite type is mapped to a color resource id, which becomes the background of the
        // category frame.
        String category = itemData.getFavoriteType();
        ColorFromPoiType colorFromPoiType = new ColorFromPoiType();
        int idColor = colorFromPoiType.getColorID(category);
        folderHolder.categoryPoi.setBackgroundResource(idColor);

        // The click listener receives the shared static context and this row's own item.
        setListenerClick(folderHolder.row, ctx, getItem());
    }

    /**
     * The popup is anchored to the poi_menu view inside specificRow. It returns silently if no
     * context is stored, if specificRow is null, or if that view is missing.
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
            popup.inflate(R.menu.favorites_actions_iti_menu);
            popup.show();
        }
    }

    /**
     * Returns true for open and delete, and false for any other id so the item stays unhandled
     * here.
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

    /**
     * The view type is the ITI constant's ordinal, so reordering the ItemType constants changes
     * this value.
     */
    @Override
    public int getViewType() {
        return APIFavoriteItem.ItemType.ITI.ordinal();
    }
}
