/*
 * Displays a tourism favourite with the restaurant view type in a folder list.
 * initializeFolderContentItemHolder inflates the layout, stores its views in the shared
 * FolderHolder and keeps the context. setItemDatas then fills the name, address and category
 * colour, hides the detail views and, when the favourite has a POI id, requests the POI detail
 * from SessionHelper. The answer arrives asynchronously in updateLastInfos, which stores it in
 * currentItemData and shows reviews, rating, distinctions, cuisine and price. A click opens the
 * host app's data sheet for currentItemData, and showPopup offers a review form or navigation.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.android.R;
import com.garvetor.android.crossapp.XAppIntentSender;
import com.telsavel.android.libmymichelinaccount.app.form.AddReviewFormActivity;
import com.telsavel.android.libmymichelinaccount.business.ColorFromPoiType;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteTourism;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;

import java.util.Currency;

public class FavoriteTourismRow  extends FavoriteRowAbstract implements PopupMenu.OnMenuItemClickListener {
    /**
     * Last POI detail received. While it is null, a click on the row shows a toast instead of
     * opening the data sheet.
     */
    APIPoi currentItemData;
    /**
     * Context saved at inflation. Clicks, menu actions and several update branches need it, and
     * showPopup does nothing while it is null.
     */
    Context ctx;
    /**
     * Destination coordinates written by string concatenation into the go_to navigation URI.
     */
    Double lat_poi_selected;
    Double long_poi_selected;

    public FavoriteTourismRow(APIFavoriteItem item) {
        super(item);
    }

    @Override
    public boolean isfolderHolderAttributesAreNull(final FavoritesFolderContentArrayAdapter.FolderHolder folderHolder) {
        // True only when every one of the seven detail views is unset, as in a holder that
        // initializeFolderContentItemHolder has not yet filled.
        return folderHolder.name == null && folderHolder.adress == null && folderHolder.distinctions== null &&
               folderHolder.reviews_nb== null && folderHolder.favorites_infos==null && folderHolder.rating==null && folderHolder.categoryPoi==null;
    }

    @Override
    public View initializeFolderContentItemHolder(ViewGroup parent, FavoritesFolderContentArrayAdapter.FolderHolder folderHolder, LayoutInflater inflater, Context context, APIFavoriteItem favoriteTourism) {
        ctx=context;
        // Inflated with attachToRoot false so the list can attach it. This local shadows the
        // inherited specificRow field, which stays unchanged here. The caller must still pass the
        // view to setSpecificRow for showPopup and the inherited listeners.
        View specificRow = inflater.inflate(R.layout.list_item_content_tourism, parent, false);
        folderHolder.name = (TextView) specificRow.findViewById(R.id.tv_name);
        folderHolder.adress = (TextView) specificRow.findViewById(R.id.tv_info2);
        folderHolder.distinctions = (ImageView) specificRow.findViewById(R.id.img_distinctions);
        // The review count goes in the view with id tv_date, and cuisine and price go in tv_info1.
        folderHolder.reviews_nb = (TextView) specificRow.findViewById(R.id.tv_date);
        folderHolder.favorites_infos = (TextView) specificRow.findViewById(R.id.tv_info1);
        folderHolder.rating=(RatingBar) specificRow.findViewById(R.id.rating_bar);
        folderHolder.categoryPoi=(FrameLayout) specificRow.findViewById(R.id.poi_category);
        folderHolder.menu=(ImageView) specificRow.findViewById(R.id.poi_menu);

        specificRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the POI data sheet of the host app
                if(currentItemData != null && currentItemData.getResgr_id() != null){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The component is the session's current package name plus
                    // ".MRO_PoiDataSheetActivity". For a package p, this gives
                    // p/p.MRO_PoiDataSheetActivity, and the POI id is passed under "POI_ID".
                    intent.setComponent(new ComponentName(SessionHelper.getInstance().getCurrentPackageName(), SessionHelper.getInstance().getCurrentPackageName() + ".MRO_PoiDataSheetActivity"));
                    intent.putExtra("POI_ID", currentItemData.getResgr_id());

                    ctx.startActivity(intent);
                }
                else
                    Toast.makeText(ctx,ctx.getString(R.string.impossible_to_go),Toast.LENGTH_LONG).show();
            }
        });

        return specificRow;
    }


    /**
     * Requests the POI detail, which arrives later through the listener. Errors and cancels are
     * only logged, so the detail views stay as setItemDatas left them: hidden and empty.
     */
    private void getPoiDetailWithId(final FavoritesFolderContentArrayAdapter.FolderHolder folder, String poi_id) {
        final FavoritesFolderContentArrayAdapter.FolderHolder f = folder;
        SessionHelper.getInstance().retreiveRestPoiDetail(poi_id, true, new SessionHelper.MMAPoiRequestListener() {
            @Override
            public void onPoiReceived(APIPoi poiReceived)
            {
                updateLastInfos(f, poiReceived);
            }

            @Override
            public void onError(Exception e)
            {
                Log.e("FavoriteTourismRow", "Could not retrieve poi", e);
            }

            @Override
            public void onCancel()
            {
                Log.d("FavoriteTourismRow", "POI onCancel");
            }
        });

    }


    /**
     * Applies a POI detail to the holder. A value of -1 in a numeric field means missing and hides
     * the matching view. A null POI hides every detail view and clears the info text.
     */
    private void updateLastInfos(FavoritesFolderContentArrayAdapter.FolderHolder folderHolder, APIPoi poiReceived) {
        if(poiReceived != null) {
            currentItemData = poiReceived;

            // The review count also needs ctx for plural resources. For example, 3 reviews selects
            // the plural form of mcm_pois_list_avis for quantity 3 and inserts 3.
            if(poiReceived.getNb_reviews()==-1 || ctx==null)
                folderHolder.reviews_nb.setVisibility(View.GONE);
            else{
                folderHolder.reviews_nb.setVisibility(View.VISIBLE);
                folderHolder.reviews_nb.setText(ctx.getResources().getQuantityString(R.plurals.mcm_pois_list_avis, poiReceived.getNb_reviews(), poiReceived.getNb_reviews()));
            }
            if(poiReceived.getAvg_rating()==-1){
                folderHolder.rating.setVisibility(View.GONE);
            }
            else {
                folderHolder.rating.setRating(poiReceived.getAvg_rating());
                folderHolder.rating.setVisibility(View.VISIBLE);
            }
            // Distinctions are hidden when stars is -1 and there is no bib. Stars above zero pick
            // a drawable by name, so 2 stars looks up "pic_poilist_2green_etoile". A bib value of
            // 1 then replaces that image, so the bib wins over stars. Stars of 0 without a bib
            // also end hidden.
            if(poiReceived.getStars()==-1 && poiReceived.getBib()!=1)
                folderHolder.distinctions.setVisibility(View.GONE);
            else {
                if(poiReceived.getStars()>0 && ctx!=null) {
                    Log.i("TAG", "Stars=" + poiReceived.getStars());
                    folderHolder.distinctions.setVisibility(View.VISIBLE);
                    int starsId = ctx.getResources().getIdentifier("pic_poilist_" +poiReceived.getStars()+"green_etoile","drawable",ctx.getApplicationInfo().packageName);
                    folderHolder.distinctions.setImageBitmap(BitmapFactory.decodeResource(ctx.getResources(), starsId));
                }
                else
                    folderHolder.distinctions.setVisibility(View.GONE);
                if(poiReceived.getBib()==1) {
                    folderHolder.distinctions.setVisibility(View.VISIBLE);
                    folderHolder.distinctions.setImageBitmap(BitmapFactory.decodeResource(ctx.getResources(),R.drawable.pic_poilist_bib));
                }
            }

            // Cuisine and price range are joined by " • " only when both are present. The cuisine
            // is recased, so "fRENCH" becomes "French".
            String poi_specialite_and_price="";
            if(poiReceived.getCooking_lib()!=null && !poiReceived.getCooking_lib().isEmpty()){
                // Capitalize the first letter of cooking_lib
                poi_specialite_and_price = poi_specialite_and_price + poiReceived.getCooking_lib().substring(0, 1).toUpperCase() + poiReceived.getCooking_lib().substring(1).toLowerCase();
            }
            if(poiReceived.getMin_price()!=-1 && ctx!=null){
                if(poi_specialite_and_price.length()>0)
                    poi_specialite_and_price += " \u2022 ";
                // Both prices get the symbol Currency gives for the euro in the default locale.
                // For example, a minimum of 20 and a maximum of 40 fill the two placeholders of
                // mcm_poislist_price with 20 and 40, each followed by that symbol.
                Currency c = Currency.getInstance("EUR");
                poi_specialite_and_price += String.format(ctx.getResources().getString(R.string.mcm_poislist_price), poiReceived.getMin_price()+c.getSymbol(),poiReceived.getMax_price()+c.getSymbol());
            }
            folderHolder.favorites_infos.setText(poi_specialite_and_price);
        }
        else{
            folderHolder.reviews_nb.setVisibility(View.GONE);
            folderHolder.rating.setVisibility(View.GONE);
            folderHolder.distinctions.setVisibility(View.GONE);
            folderHolder.favorites_infos.setText("");

        }
    }

    /**
     * Fills the holder views with the content of the given FavoriteTourism.
     */
    @Override
    public void setItemDatas(FavoritesFolderContentArrayAdapter.FolderHolder folderHolder, APIFavoriteItem itemData) {

        folderHolder.name.setText(((APIFavoriteTourism) itemData).getName());
        // A missing location gives empty address parts, so getAdressFormat adds no separator.
        // Parts "A" and "B" are joined as "A B".
        String addressLine = ((APIFavoriteTourism) itemData).getLocation() != null ? ((APIFavoriteTourism) itemData).getLocation().getAddressLine() : "";
        String cityAddressLine = ((APIFavoriteTourism) itemData).getLocation() != null ? ((APIFavoriteTourism) itemData).getLocation().getCityAddressLine() : "";
        String formatedAddress = getAdressFormat(addressLine, " ", cityAddressLine);

        folderHolder.adress.setText(formatedAddress);
        // The category bar colour comes from ColorFromPoiType, looked up by the favourite type
        // string.
        String category = ((APIFavoriteTourism) itemData).getFavoriteType();
        ColorFromPoiType colorFromPoiType = new ColorFromPoiType();
        int colorId = colorFromPoiType.getColorID(category);
        folderHolder.categoryPoi.setBackgroundResource(colorId);
        // Detail views start hidden and reappear only when updateLastInfos receives the POI
        // detail.
        folderHolder.reviews_nb.setVisibility(View.GONE);
        folderHolder.rating.setVisibility(View.GONE);
        folderHolder.distinctions.setVisibility(View.GONE);
        folderHolder.favorites_infos.setText("");
        folderHolder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Without a POI id, no detail is requested and the menu button is hidden as well.
        if(((APIFavoriteTourism) itemData).getPoiId()!=null) {
            folderHolder.menu.setVisibility(View.VISIBLE);
            getPoiDetailWithId(folderHolder, ((APIFavoriteTourism) itemData).getPoiId());
        }
        else {
            folderHolder.reviews_nb.setVisibility(View.GONE);
            folderHolder.rating.setVisibility(View.GONE);
            folderHolder.distinctions.setVisibility(View.GONE);
            folderHolder.favorites_infos.setText("");
            folderHolder.menu.setVisibility(View.GONE);
        }
    }

    /**
     * Anchors the actions menu to the poi_menu view inside the inherited specificRow. Both ctx and
     * setSpecificRow are needed, or nothing shows.
     */
    @Override
    public void showPopup() {
        if (ctx != null) {

            ImageView menu = null;
            if (specificRow != null) {
                menu = (ImageView) specificRow.findViewById(R.id.poi_menu);
            }
            if (menu != null) {
                PopupMenu popup = new PopupMenu(ctx, menu);
                popup.setOnMenuItemClickListener(this);
                popup.inflate(R.menu.favorites_actions_menu);
                popup.show();
            }

        }

    }

    /**
     * add_review opens AddReviewFormActivity with the item's POI id, and go_to sends a navigate
     * intent with only a destination. Returns true only when one of these two ran, leaving any
     * other item unhandled here.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        boolean actionDone = false;
        if (item.getItemId() == R.id.add_review) {
            Intent add_review = new Intent(ctx, AddReviewFormActivity.class);
            add_review.putExtra("poi_id", getItem().getPoiId());
            ctx.startActivity(add_review);
            actionDone = true;
        } else if (item.getItemId() == R.id.go_to) {
            Uri location = Uri.parse("intent://?daddr=" + lat_poi_selected + "," + long_poi_selected + "#Intent;scheme=google.navigation;package=com.telsavel.android.michelintraffic;end");
            Intent mapIntent = new Intent();
            mapIntent.setAction("com.garvetor.intent.NAVIGATE");
            mapIntent.setData(location);
            XAppIntentSender sender = new XAppIntentSender(ctx);
            sender.send(mapIntent);
            actionDone = true;
        }
        return actionDone;
    }

    @Override
    public int getViewType() {
        // Reports the RESTAURANT ordinal as this row's view type.
        return APIFavoriteItem.ItemType.RESTAURANT.ordinal();
    }

}
