package com.garvetor.android.alert.facade;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garvetor.android.alert.R;
import com.garvetor.android.alert.domain.AlertCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to manage categories.
 * 
 * Problem is about associating ids (id_msr) witch wording and picto. It must be
 * localised
 * 
 * 
 */
public class AlertCategoryFacade {

    /** list of categories. */
    public static List<AlertCategory> getListAlertCategory() {
        // Builds a new list on each call. The ids are SharedPreferences keys, so changing an id
        // loses that category's saved state and it reverts to enabled.
        List<AlertCategory> result = new ArrayList<AlertCategory>();

        result.add(new AlertCategory("I_TE_7", R.drawable.picto_cat_bouchon, R.string.category_bouchon));

        result.add(new AlertCategory("I_TE_1", R.drawable.picto_cat_accident, R.string.category_accident));

        result.add(new AlertCategory("I_TE_11", R.drawable.picto_cat_vehicule_panne, R.string.category_vehicule_panne));

        result.add(new AlertCategory("I_TE_8", R.drawable.picto_cat_incident, R.string.category_incident_danger));

        result.add(new AlertCategory("I_R", R.drawable.picto_cat_radar, R.string.category_radar));

        result.add(new AlertCategory("I_DT", R.drawable.picto_cat_virage, R.string.category_virage));

        result.add(new AlertCategory("I_DS", R.drawable.picto_cat_descente, R.string.category_descente_dangereux));

        result.add(new AlertCategory("I_TE_3", R.drawable.picto_cat_travaux, R.string.category_travaux));

        result.add(new AlertCategory("I_TE_5", R.drawable.picto_cat_fermeture, R.string.category_fermeture));

        result.add(new AlertCategory("I_TE_2", R.drawable.picto_cat_retrecissement, R.string.category_retrecissement));

        result.add(new AlertCategory("I_TE_9", R.drawable.picto_cat_etat_route, R.string.category_etat_route));

        result.add(new AlertCategory("I_TE_4", R.drawable.picto_cat_meteo, R.string.category_meteo));

        result.add(new AlertCategory("I_TE_12", R.drawable.picto_cat_manifestation, R.string.category_manifestation));

        result.add(new AlertCategory("I_TE_10", R.drawable.picto_cat_feux_derange, R.string.category_feux_derangement));
        return result;
    }

    /**
     * Update category state.
     * 
     * @param context application context
     * @param category category id.
     * @param active if category is now active or not
     */
    public static void updateCategoryState(Context context, String category, boolean active) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The category id is the key in the default preferences file, which also holds
        // TRAFFIC_EVENT_UPDATE_FREQ_KEY. commit writes synchronously.
        pref.edit().putBoolean(category, active).commit();
    }

    /**
     * return state for a specific category.
     * 
     * @param context application context
     * @param idCategory category id
     * @return true if category is enable
     */
    public static boolean getCategoryState(Context context, String idCategory) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // A category with no saved state counts as enabled.
        return pref.getBoolean(idCategory, true);
    }

    /**
     * return list of disabled categories.
     * 
     * @param context application context
     * @return List of disabled categories.
     */
    public static List<String> getDisabledCategories(Context context) {
        List<String> list = new ArrayList<String>();
        // Only ids from getListAlertCategory are checked. A state stored under any other key never
        // appears in the result.
        for (AlertCategory c : getListAlertCategory()) {
            String cid = c.getId();
            if (!AlertCategoryFacade.getCategoryState(context, cid)) {
                list.add(cid);
            }
        }
        return list;
    }
}
