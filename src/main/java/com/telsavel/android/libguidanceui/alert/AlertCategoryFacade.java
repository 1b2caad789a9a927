/*
 * Defines the fixed catalogue of 14 alert categories and stores an on/off flag for each one in the
 * default shared preferences, keyed by the raw category id. getDisabledCategories walks the
 * catalogue and checks each flag to produce the list of ids the user has switched off.
 */
package com.telsavel.android.libguidanceui.alert;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telsavel.android.libguidanceui.R;

import java.util.ArrayList;
import java.util.List;

public class AlertCategoryFacade {

	public static List<AlertCategory> getListAlertCategory() {
		// A new list is built on every call, so callers may modify it freely. Its order is the
		// order of the add calls below.
		List<AlertCategory> result = new ArrayList<AlertCategory>();
		result.add(new AlertCategory("I_TE_7",
				R.drawable.picto_cat_bouchon,
				R.string.category_bouchon));
		result.add(new AlertCategory("I_TE_1",
				R.drawable.picto_cat_accident,
				R.string.category_accident));
		result.add(new AlertCategory("I_TE_11",
				R.drawable.picto_cat_vehicule_panne,
				R.string.category_vehicule_panne));
		result.add(new AlertCategory("I_TE_8",
				R.drawable.picto_cat_incident,
				R.string.category_incident_danger));
		result.add(new AlertCategory("I_R",
				R.drawable.picto_cat_radar,
				R.string.category_radar));
		result.add(new AlertCategory("I_DT", R.drawable.picto_cat_virage,
				R.string.category_virage));
		result.add(new AlertCategory("I_DS",
				R.drawable.picto_cat_descente,
				R.string.category_descente_dangereux));
		result.add(new AlertCategory("I_TE_3",
				R.drawable.picto_cat_travaux,
				R.string.category_travaux));
		result.add(new AlertCategory("I_TE_5",
				R.drawable.picto_cat_fermeture,
				R.string.category_fermeture));
		result.add(new AlertCategory("I_TE_2",
				R.drawable.picto_cat_retrecissement,
				R.string.category_retrecissement));
		result.add(new AlertCategory("I_TE_9",
				R.drawable.picto_cat_etat_route,
				R.string.category_etat_route));
		result.add(new AlertCategory("I_TE_4",
				R.drawable.picto_cat_meteo,
				R.string.category_meteo));
		result.add(new AlertCategory("I_TE_12",
				R.drawable.picto_cat_manifestation,
				R.string.category_manifestation));
		result.add(new AlertCategory("I_TE_10",
				R.drawable.picto_cat_feux_derange,
				R.string.category_feux_derangement));
		return result;
	}

	public static void updateCategoryState(Context context, String idCategory,
			boolean isEnabled) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously before returning. The key is the bare category id, so it
		// shares the default preferences namespace with any other key of the same name.
		sharedPreferences.edit().putBoolean(idCategory, isEnabled).commit();
	}

	public static boolean getCategoryState(Context context, String idCategory) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The default is true, so a category that was never toggled counts as enabled. On a fresh
		// install, getDisabledCategories therefore returns an empty list.
		return sharedPreferences.getBoolean(idCategory, true);
	}

	public static List<String> getDisabledCategories(Context context) {
		List<String> idCategories = new ArrayList<String>();
		// Only ids present in the catalogue are checked, so a stored false flag for an id outside
		// the list is never reported. Each call does one preference lookup per category, 14 in
		// all.
		for (AlertCategory category : AlertCategoryFacade.getListAlertCategory()) {
			String idCategory = category.getId();
			if (!AlertCategoryFacade.getCategoryState(context, idCategory)) {
				idCategories.add(idCategory);
			}
		}
		return idCategories;

	}
}
