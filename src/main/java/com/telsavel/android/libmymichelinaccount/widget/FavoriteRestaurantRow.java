/*
 * Turns a restaurant favorite into a list row in two stages. setItemDatas synchronously binds the
 * name, address, category color and arrival coordinate. When getAdnId is non-null it also asks
 * SessionHelper for detailed POI data, and updateLastInfos fills the review count, rating,
 * distinction image and cooking label once that reply arrives, recording the resolved id on the
 * holder and item. Tapping the menu icon opens a popup and caches the restaurant's coordinates,
 * which the go-to action reads. The context is static and shared by all restaurant rows.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.form.AddReviewFormActivity;
import com.telsavel.android.libmymichelinaccount.business.ColorFromPoiType;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteRestaurant;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;

import java.text.DecimalFormat;

public class FavoriteRestaurantRow extends FavoriteRowAbstract  implements PopupMenu.OnMenuItemClickListener{

    /**
     * Static, so every restaurant row uses the context most recently passed to
     * initializeFolderContentItemHolder.
     */
    static Context ctx = null;
    /**
     * Holds the detail POI from the last successful reply and stays null until one arrives; the
     * open and go-to actions depend on it.
     */
    APIPoi currentItemData;
    /**
     * These coordinates are set only when the menu icon is clicked on a favorite that has a
     * location.
     */
    Double lat_poi_selected;
    Double long_poi_selected;

    public FavoriteRestaurantRow(APIFavoriteItem item) {
        super(item);
    }

    @Override
    public boolean isfolderHolderAttributesAreNull( FavoritesFolderContentArrayAdapter.FolderHolder folderHolder){

        return (folderHolder.name == null && folderHolder.adress == null
                && folderHolder.distinctions == null && folderHolder.reviews_nb == null
                && folderHolder.favorites_infos == null && folderHolder.rating == null
                && folderHolder.categoryPoi == null);

    }

    @Override
    public View initializeFolderContentItemHolder(ViewGroup parent, FavoritesFolderContentArrayAdapter.FolderHolder folderHolder, LayoutInflater mLayoutInflater, Context context, final APIFavoriteItem favorite){
        ctx = context;
        final View row = mLayoutInflater.inflate(R.layout.list_item_content_restaurant, parent, false);

        folderHolder.name = (TextView) row.findViewById(R.id.tv_name);
        folderHolder.adress = (TextView) row.findViewById(R.id.tv_info2);
        folderHolder.distinctions = (ImageView) row.findViewById(R.id.img_distinctions);
        folderHolder.reviews_nb = (TextView) row.findViewById(R.id.tv_date);
        folderHolder.favorites_infos = (TextView)row.findViewById(R.id.tv_info1);
        folderHolder.rating = (RatingBar) row.findViewById(R.id.rating_bar);

        folderHolder.categoryPoi = (FrameLayout) row.findViewById(R.id.poi_category);
        folderHolder.menu=(ImageView) row.findViewById(R.id.poi_menu);
        folderHolder.check_image = (ImageView) row.findViewById(R.id.check_image_delete);
        folderHolder.ratingLayout = (RelativeLayout)row.findViewById(R.id.rating_barLayout);

        row.setTag(favorite.getItemId());

        return  row;
    }

    /**
     * The reply arrives through the listener. Only onPoiReceived changes the row; errors and
     * cancellation are just logged, leaving the row as setItemDatas left it.
     */
    private void getPoiDetailWithId(final FavoritesFolderContentArrayAdapter.FolderHolder folder,String poi_id){
        final FavoritesFolderContentArrayAdapter.FolderHolder holder = folder;
        SessionHelper.getInstance().retreiveRestPoiDetail(poi_id,true, new SessionHelper.MMAPoiRequestListener() {
            @Override
            public void onPoiReceived(APIPoi poi) {
                updateLastInfos(holder,poi);
            }

            @Override
            public void onError(Exception ex) {
                Log.e("FavoriteRestaurantRow","Could not retrieve poi",ex);
            }

            @Override
            public void onCancel() {
                Log.d("FavoriteRestaurantRow","POI onCancel");
            }
        });
    }

    private void updateLastInfos(FavoritesFolderContentArrayAdapter.FolderHolder folderHolder,APIPoi poi){

        // A null holder, a null poi, or a poi without an id all take the else branch. That branch
        // hides the detail views and restores the item's poi id from the holder.
        if(folderHolder!=null && poi!=null && poi.getPoi_id()!=null) {
            currentItemData = poi;

            // When no resgr id is present, the poi id is used instead, so the lines below always
            // have an id to save.
            if(currentItemData.getResgr_id() == null) {
                currentItemData.setResgr_id( poi.getPoi_id());
            }

            /* Reviews count */
            if (poi.getNb_reviews() != -1 && ctx != null) {
                folderHolder.ratingLayout.setVisibility(View.VISIBLE);
                folderHolder.reviews_nb.setVisibility(View.VISIBLE);
                // A count of -1 means no count. The count also selects the plural form, for
                // example 1 gives the singular string and 3 the plural one.
                folderHolder.reviews_nb.setText( ctx.getResources().getQuantityString(R.plurals.mcm_pois_list_avis, poi.getNb_reviews(), (poi.getNb_reviews())));
            } else {
                folderHolder.reviews_nb.setVisibility(View.GONE);
                folderHolder.ratingLayout.setVisibility(View.GONE);
            }
            // -1.0 means no rating, and the bar is hidden in that case.
            if (poi.getAvg_rating() != -1.0) {
                folderHolder.rating.setRating(poi.getAvg_rating());
                folderHolder.rating.setVisibility(View.VISIBLE);
            } else {
                folderHolder.rating.setVisibility(View.GONE);
            }

            // The distinction is hidden at once only when stars is -1 and bib is not 1. Otherwise
            // stars and bib are checked separately, and the bib image, set last, replaces any star
            // image. For example, stars=2 and bib=1 shows the bib image, while stars=0 and bib=0
            // ends hidden.
            if (poi.getStars() == -1 && poi.getBib() != 1) {
                folderHolder.distinctions.setVisibility(View.GONE);
            } else {
                if (poi.getStars() > 0  && ctx != null) {
                    folderHolder.distinctions.setVisibility(View.VISIBLE);
                    try{
                        // The drawable name is built from the star count, for example 2 gives
                        // "pic_poilist_2etoile". getIdentifier returns 0 for a name it cannot
                        // find, and a NotFoundException during decoding clears the image.
                        int stars_image_id = ctx.getResources().getIdentifier("pic_poilist_" + poi.getStars() + "etoile", "drawable", ctx.getApplicationInfo().packageName);
                        folderHolder.distinctions.setImageBitmap(BitmapFactory.decodeResource(ctx.getResources(), stars_image_id));
                    }catch(  Resources.NotFoundException  e){
                        folderHolder.distinctions.setImageBitmap(null);
                    }

                } else { folderHolder.distinctions.setVisibility(View.GONE);}

                if (poi.getBib() == 1 && ctx != null) {
                    folderHolder.distinctions.setVisibility(View.VISIBLE);
                    folderHolder.distinctions.setImageBitmap(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.pic_poilist_bib));
                }
            }

            // poi_specialite
            String poi_specialite_and_price = "";

            if (poi.getCooking_lib() != null && !poi.getCooking_lib().isEmpty()) {
                // Capitalizes only the first character and lowercases the rest, for example
                // "FRENCH CUISINE" becomes "French cuisine".
                poi_specialite_and_price += poi.getCooking_lib().substring(0, 1).toUpperCase() + poi.getCooking_lib().substring(1).toLowerCase();
            }

            folderHolder.favorites_infos.setText(poi_specialite_and_price );
            // The holder keeps the last id it resolved; the else branch above copies it back onto
            // the item when a later reply carries no usable data.
            folderHolder.poi_id = currentItemData.getResgr_id();
            Log.i("TAG", "ID SAVED = " +  currentItemData.getResgr_id());
            getItem().setPoiId(currentItemData.getResgr_id());
        }else{
            folderHolder.reviews_nb.setVisibility(View.GONE);
            folderHolder.rating.setVisibility(View.GONE);
            folderHolder.distinctions.setVisibility(View.GONE);
            folderHolder.favorites_infos.setText("");
            getItem().setPoiId(folderHolder.poi_id);
        }
        // The click listener is attached again so it sees the item's updated poi id.
        setListenerClick(folderHolder.row, ctx, getItem());
    }

    @Override
    public void setItemDatas(final FavoritesFolderContentArrayAdapter.FolderHolder folderHolder, final APIFavoriteItem itemData) {

        folderHolder.name.setText(((APIFavoriteRestaurant)itemData).getName());

        // With no location, both parts become empty strings; the street and city are then joined
        // with a space.
        String street_restaurant_txt = ((APIFavoriteRestaurant)itemData).getLocation() != null ? (((APIFavoriteRestaurant)itemData).getLocation().getAddressLine()) : "";
        String city_restaurant_txt = ((APIFavoriteRestaurant)itemData).getLocation() != null ? (((APIFavoriteRestaurant)itemData).getLocation().getCityAddressLine()) : "";

        String adress = getAdressFormat(street_restaurant_txt, " " , city_restaurant_txt);
        folderHolder.adress.setText(adress);

        String category = ((APIFavoriteRestaurant)itemData).getFavoriteType();
        ColorFromPoiType colorFromPoiType = new ColorFromPoiType();
        int idColor = colorFromPoiType.getColorID(category);
        folderHolder.categoryPoi.setBackgroundResource(idColor);

        // Only the arrival coordinate is set, from the restaurant location when present.
        departureCoords = null;
        arrivalCoords = null;
        if(((APIFavoriteRestaurant)itemData).getLocation() != null)
            arrivalCoords = ((APIFavoriteRestaurant)itemData).getLocation().getLocation();

        // showPopup runs before the coordinates are cached, but a menu choice can only come later,
        // so go-to sees the values for this row.
        folderHolder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
                if(((APIFavoriteRestaurant)itemData).getLocation() != null) {
                    lat_poi_selected = ((APIFavoriteRestaurant)itemData).getLocation().getLocation().getLatitude();
                    long_poi_selected = ((APIFavoriteRestaurant)itemData).getLocation().getLocation().getLongitude();
                }
            }
        });

        // Details are requested only for favorites with this id. Without it, the detail views and
        // the menu icon are hidden, so none of the popup actions can be reached for this row.
        if ( ((APIFavoriteRestaurant)itemData).getAdnId() != null){
            folderHolder.menu.setVisibility(View.VISIBLE);
            getPoiDetailWithId(folderHolder,((APIFavoriteRestaurant)itemData).getAdnId());
        }else {
            folderHolder.reviews_nb.setVisibility(View.GONE);
            folderHolder.rating.setVisibility(View.GONE);
            folderHolder.distinctions.setVisibility(View.GONE);
            folderHolder.favorites_infos.setText("");
            folderHolder.menu.setVisibility(View.GONE);
        }

        // Guarded because findViewById may return null; the check mark shows only for items
        // flagged for removal.
        if (folderHolder.check_image != null ) {
            if (itemData.isSelected_to_remove()) {
                folderHolder.check_image.setVisibility(View.VISIBLE);
            } else
                folderHolder.check_image.setVisibility(View.GONE);
        }
    }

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
            popup.inflate(R.menu.favorites_actions_restaurant_menu);

            popup.show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean ret = true;

        if (item.getItemId() == R.id.add_review) {
            // Opens the review form for this restaurant (its guide id).
            Intent intent = new Intent(ctx, AddReviewFormActivity.class);
            // The extra is the favorite's getAdnId, the same id that was used to fetch details.
            intent.putExtra("poi_id", ((APIFavoriteRestaurant) getItem()).getAdnId());
            ctx.startActivity(intent);

        }else if (item.getItemId() == R.id.go_to){
            // The external maps link is used only when details have loaded, coordinates were
            // cached and the detail country is one of the two listed codes; every other case falls
            // back to startItinerary.
            if(currentItemData != null && lat_poi_selected != null && ("BRA".equals(currentItemData.getCountry()) || "USA".equals(currentItemData.getCountry()))) {
                try {
                    // Formats with five decimals and turns a comma decimal separator into a dot,
                    // for example 48.8566 formatted as "48,85660" in a comma locale becomes
                    // "48.85660".
                    DecimalFormat decimalFormat = new DecimalFormat("####0.00000");

                    String dlatitude =decimalFormat.format(lat_poi_selected).replaceAll(",", ".");
                    String dlongitude =decimalFormat.format(long_poi_selected).replaceAll(",", ".");

                    // Ouverture dans google Maps.
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + dlatitude + "," + dlongitude));
                    ctx.startActivity(intent2);

                } catch (ActivityNotFoundException e) {
                    // Shown when no installed app can handle the maps link.
                    Toast.makeText(ctx, "Please install a maps application", Toast.LENGTH_LONG).show();
                }

            }else
                startItinerary(ctx);

        }else if(R.id.delete == item.getItemId()) {
            delete();

        } else if (R.id.open == item.getItemId()){
            // Go to MRO data sheet
            try{
                // Returns true, meaning handled, even though nothing opens while details are
                // missing.
                if(currentItemData == null || currentItemData.getPoi_id() == null)
                    return true;

                // The target class name is built from the host package name, so a null or empty
                // package name ends the action.
                if( SessionHelper.getInstance().getCurrentPackageName() == null ||  SessionHelper.getInstance().getCurrentPackageName().length() <= 0 ){
                    return true;
                }

                if( ctx != null ) {
                    Intent intent = new Intent();
                    intent.setClassName(ctx, SessionHelper.getInstance().getCurrentPackageName() + ".MRO_PoiDataSheetActivity");
                    intent.putExtra("POI_ID",  currentItemData.getPoi_id());
                    ctx.startActivity(intent);
                }
            }catch(ActivityNotFoundException e){
                // Raised when the built class name does not resolve to an activity; the user gets
                // a toast only if a context is available.
                Log.i("TAG", " ActivityNotFoundException");
                if (ctx != null) {
                    Toast.makeText(ctx, ctx.getString(R.string.impossible_to_go), Toast.LENGTH_LONG).show();
                }
            }

        }else {
            ret = false;
        }
        return ret;
    }

    @Override
    public int getViewType() {
        // The view type is the RESTAURANT ordinal and depends on the order of the ItemType
        // constants.
        return APIFavoriteItem.ItemType.RESTAURANT.ordinal();
    }
}
