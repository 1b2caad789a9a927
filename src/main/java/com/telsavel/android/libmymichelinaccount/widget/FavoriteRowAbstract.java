/*
 * Models one row of a favourites folder list: it keeps the favourite item, the row's list position
 * and its inflated view, and passes long clicks, clicks and delete requests to the callback held
 * in delegate. Subclasses inflate the row and fill it through the abstract holder methods. The
 * caller then passes the view to setSpecificRow before setListenerClick, because listeners attach
 * only to specificRow. Every callback reports getRowPosition, so setPosition must stay current.
 * startItinerary builds a navigation intent from departureCoords and arrivalCoords.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvetor.android.crossapp.XAppIntentSender;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.fragment.MyDialogFragment;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteAction;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteMenuConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public abstract class FavoriteRowAbstract {

    private static String TAG = "FavoriteRow";

    protected final APIFavoriteItem item;
    protected View specificRow;
    /**
     * Three-letter code for English, used as the fallback key when a menu label has no entry for
     * the device language.
     */
    protected static final String defaultLangISO3 = Locale.ENGLISH.getISO3Language();
    private APIFavoriteMenuConfig menuConfig;
    /**
     * Receives long clicks, clicks and delete requests. While it is null, all three are dropped.
     * It is set only through setOnLongClickListener, which therefore also enables click and delete
     * forwarding.
     */
    FavoritesFolderContentArrayAdapter.CustomClickItemCallback delegate;
    /**
     * Index reported to the delegate. It stays 0 until setPosition is called.
     */
    private int rowPosition;
    /**
     * Removal mark for the row. It is only stored here and read back through isSelected_to_remove.
     */
    protected boolean selected_to_remove = false;

    public FavoriteRowAbstract(APIFavoriteItem item) {
        this.item=item;
    }

    public void setOnLongClickListener(FavoritesFolderContentArrayAdapter.CustomClickItemCallback callback) {
        delegate = callback;
    }

    public APIFavoriteItem getItem(){
        return item;
    }

    /**
     * Joins the street and city lines, inserting separate only when both are non-empty, and treats
     * null parts as empty. For example, "A", " ", "B" gives "A B"; null with "B" gives "B"; "A"
     * with "" gives "A".
     */
    protected String getAdressFormat(String addressLine, String separate, String cityAddressLine) {
        StringBuilder formatedAddress = new StringBuilder(addressLine != null ? addressLine : "");
        if(addressLine!=null && addressLine.length()!=0 && cityAddressLine!=null && cityAddressLine.length()!=0){
            formatedAddress.append(separate);
        }
        if (cityAddressLine != null) {
            formatedAddress.append(cityAddressLine);
        }
        return formatedAddress.toString();
    }

    public boolean isSelected_to_remove() {
        return selected_to_remove;
    }

    public void setSelected_to_remove(boolean selected_to_remove) {
        this.selected_to_remove = selected_to_remove;

    }

    public abstract void showPopup();

    public abstract boolean isfolderHolderAttributesAreNull(FavoritesFolderContentArrayAdapter.FolderHolder folderHolder);

    public abstract View initializeFolderContentItemHolder(ViewGroup parent, FavoritesFolderContentArrayAdapter.FolderHolder folderHolder, LayoutInflater inflater, Context context, APIFavoriteItem favoriteItem);

    public abstract void setItemDatas(FavoritesFolderContentArrayAdapter.FolderHolder folderHolder, APIFavoriteItem itemData);

    /**
     * Builds the actions dialog from the session's menu config. Each action whose type equals this
     * row's getFavoriteType maps its target app id to a translated label and queues its statistic
     * tag. Nothing is shown when the config is null.
     */
    private void showDialog(FragmentActivity context, APIFavoriteItem favoriteItem) {
        FragmentManager fm = context.getSupportFragmentManager();
        menuConfig = SessionHelper.getInstance().getApiFavoriteMenuConfig();
        if (menuConfig != null) {
            HashMap<String, String> targetAppMenuLabelmap = new HashMap<String, String>();
            ArrayList<String> statsToSend = new ArrayList<String>();
            for (int i = 0; i < menuConfig.getActionList().size(); i++) {
                APIFavoriteAction action = menuConfig.getActionList().get(i);
                HashMap<String, HashMap<String, String>> tradMap = menuConfig.getMenuLabelTradMap();
                String userLanguage = Locale.getDefault().getISO3Language();
                String menuLabel;
                HashMap<String, String> menuLabelByLang = tradMap.get(action.getFavoriteMenuItemLabel());
                // Uses the label for the device's ISO3 language and otherwise the English one. For
                // example, a device set to "fra" with only "eng" present gets the English label.
                if (menuLabelByLang.containsKey(userLanguage)) {
                    menuLabel = menuLabelByLang.get(userLanguage);
                } else {
                    menuLabel = menuLabelByLang.get(defaultLangISO3);
                }
                try {
                    // The base getFavoriteType throws. For a row that does not override it, the
                    // exception is caught per action and that action is left out of the dialog.
                    if (action.getFavoriType().equals(getFavoriteType())) {
                        // The map is keyed by target app id, so two matching actions for the same
                        // app keep only the later label, while statsToSend keeps both tags.
                        targetAppMenuLabelmap.put(action.getTargetAppId(), menuLabel);
                        statsToSend.add(action.getStatisticTagToSend());
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            MyDialogFragment newFragment = null;
            try {
                newFragment = MyDialogFragment.newInstance(targetAppMenuLabelmap, favoriteItem, getMMAFavoriteKey(), statsToSend);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            newFragment.show(fm, "dialog");
        }
    }

    /**
     * Attaches both handlers to specificRow. If setSpecificRow has not been called, it only logs
     * an error.
     */
    public void setListenerClick(View favoriteRow, final Context context, final APIFavoriteItem favoriteItem){
        if (specificRow != null) {
             specificRow.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                     if (delegate != null) {
                        delegate.onLongClick(getRowPosition());
                    }
                    // Returning false leaves the long press unconsumed, so Android may still
                    // deliver the click when the finger lifts.
                    return false;
                }

            });

            // Forwards the click to the delegate with the POI id of this row
            specificRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null && item != null) {
                        Log.i("TAG","favoriteItem  CLICK ON " + item.getName() + "    ID = " + item.getPoiId() + "   AT POSITION:" +getRowPosition() );
                        delegate.onClick(getRowPosition(),item.getPoiId(),v);
                    }
                }
            });
        } else
            Log.e(TAG, "No specific row to set listeners");
    }

    /**
     * Throws IllegalAccessException unless a subclass overrides it. showDialog catches it when
     * creating the dialog.
     */
    public String getMMAFavoriteKey() throws IllegalAccessException {
        throw new IllegalAccessException();
    }

    /**
     * Same contract as getMMAFavoriteKey. showDialog compares the result with each action's
     * favourite type.
     */
    public String getFavoriteType() throws IllegalAccessException {
        throw new IllegalAccessException();
    }

    /**
     * Call this whenever the row is bound to a new index. The listeners read the position at click
     * time rather than capturing it.
     */
    public void setPosition(int index) {
        rowPosition = index;
    }

    public int getRowPosition() {
        return rowPosition;
    }

    public void setSpecificRow(View specificRow) {
        this.specificRow = specificRow;
    }

    /**
     * Adapter view type of the row. FavoriteTourismRow returns the RESTAURANT ordinal.
     */
    public abstract int getViewType();

    /**
     * Optional start point for startItinerary. Without it, the intent carries only the
     * destination.
     */
    protected Location departureCoords;
    protected Location arrivalCoords;
    /**
     * Sends a navigate intent to arrivalCoords, adding departureCoords as the start when set, with
     * the favourite's JSON under its key ("favIti", "favAd"). Does nothing without a context or an
     * arrival point. Coordinates use Double's text form, so 48.85 and 2.35 give "daddr=48.85,2.35".
     */
    public void startItinerary(Context ctx) {

        if (ctx != null && arrivalCoords != null) {

            Uri location;
            if (departureCoords != null) {
                location = Uri.parse("intent://?saddr=" + departureCoords.getLatitude() + "," + departureCoords.getLongitude() + "&daddr=" + arrivalCoords.getLatitude() + "," + arrivalCoords.getLongitude() + "#Intent;scheme=google.navigation;package=com.telsavel.android.michelintraffic;end");
            }
            else {
                location = Uri.parse("intent://?daddr=" + arrivalCoords.getLatitude() + "," + arrivalCoords.getLongitude() + "#Intent;scheme=google.navigation;package=com.telsavel.android.michelintraffic;end");
            }
            Intent mapIntent = new Intent();
            mapIntent.setAction("com.garvetor.intent.NAVIGATE");
            mapIntent.setData(location);
            // The app reads the favourite itself (an itinerary or a place) under its key.
            mapIntent.putExtra(item.getMMAFavoriteKey(), item.getJsonString());
            XAppIntentSender sender = new XAppIntentSender(ctx);
            sender.send(mapIntent);
        }
    }

    /**
     * Asks the delegate to delete the row at the current position. It does nothing without a
     * delegate.
     */
    protected void delete() {
        if (delegate!=null)
            delegate.delete(getRowPosition());
    }

    /**
     * Runs super.finalize first, then drops both Location references when the row is collected.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        departureCoords = null;
        arrivalCoords = null;

    }
}
