/*
 * Saves and restores route-calculation options in a private SharedPreferences file.
 * getSavedTravelRequestOption builds a TravelRequestOption from the stored values and uses a
 * default for any key that is missing. saveTravelRequestOption writes all six values through one
 * editor and commits them. resetAllOptionItinerary empties the file, so the next read returns the
 * defaults. The itinerary type is stored as its int code, and each boolean flag is stored under
 * the name of a private enum constant.
 */
package com.garvetor.android.guidancecore.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvetor.android.guidancecore.domain.TravelRequestOption;

public class OptionItineraryDAO {

  private static final String OPTION_ITI_PREFERENCE = "OPTION_ITI_PREFERENCE";

  private static final String TYPE_ITI = "TYPE_ITI";

  /**
   * Each itinerary type carries an int code, and that code is the value persisted under TYPE_ITI.
   */
  public enum TypeItinerary {
    CONSEILLE_MICHELIN(0), RAPIDE(1), COURT(2), DECOUVERTE(3), ECONOMIQUE(4);

    private final int vmItineraryOptionCode;

    private TypeItinerary(int i) {
      vmItineraryOptionCode = i;
    }

    /**
     * Scans values() linearly for a matching code; an unknown code such as 7 falls back to
     * CONSEILLE_MICHELIN, so a bad stored value never yields null.
     */
    public static TypeItinerary getFromCode(int code) {
      for (TypeItinerary itinerary : TypeItinerary.values()) {
        if (itinerary.vmItineraryOptionCode == code) {
          return itinerary;
        }
      }
      return CONSEILLE_MICHELIN;
    }

    public int getVmItineraryOptionCode() {
      return vmItineraryOptionCode;
    }
  }

  /**
   * These constants are used only for their name(), which serves as the preference key; renaming
   * one leaves its previously saved value unreachable.
   */
  private static enum OptionItinerary {
    AUTOROUTE, EVITER_PEAGE, EVITER_VIGNETTE, EVITER_MARITIME, AUTORISER_SORTIE_PAYS
  }

  public static void resetAllOptionItinerary(Context ctx) {
    SharedPreferences pref = ctx.getSharedPreferences(OPTION_ITI_PREFERENCE, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    // Clearing every key makes each later read return its default, not only the type.
    editor.clear();
    // commit writes synchronously, so a read right after this call already sees the cleared file.
    editor.commit();
  }

  public static TravelRequestOption getSavedTravelRequestOption(Context ctx) {
    TravelRequestOption travelRequestOption = new TravelRequestOption();
    SharedPreferences pref = ctx.getSharedPreferences(OPTION_ITI_PREFERENCE, Context.MODE_PRIVATE);
    // With no stored type, the CONSEILLE_MICHELIN code (0) is used.
    int typeItinerary = pref.getInt(TYPE_ITI, TypeItinerary.CONSEILLE_MICHELIN.getVmItineraryOptionCode());
    travelRequestOption.setTypeItinerary(TypeItinerary.getFromCode(typeItinerary));

    boolean favoursMotorways = pref.getBoolean(OptionItinerary.AUTOROUTE.name(), false);
    travelRequestOption.setFavoursMotorways(favoursMotorways);

    boolean avoidTolls = pref.getBoolean(OptionItinerary.EVITER_PEAGE.name(), false);
    travelRequestOption.setAvoidTolls(avoidTolls);

    boolean avoidCongestionChargeZones = pref.getBoolean(OptionItinerary.EVITER_VIGNETTE.name(), false);
    travelRequestOption.setAvoidCongestionChargeZones(avoidCongestionChargeZones);

    boolean avoidOffroadConnections = pref.getBoolean(OptionItinerary.EVITER_MARITIME.name(), false);
    travelRequestOption.setAvoidOffroadConnections(avoidOffroadConnections);

    // Unlike the other flags, this one defaults to true, so border crossings stay allowed until a
    // saved option says otherwise.
    boolean allowBorderCrossings = pref.getBoolean(OptionItinerary.AUTORISER_SORTIE_PAYS.name(), true);
    travelRequestOption.setAllowBorderCrossings(allowBorderCrossings);
    return travelRequestOption;
  }

  public static void saveTravelRequestOption(Context ctx, TravelRequestOption travelRequestOption) {
    SharedPreferences pref = ctx.getSharedPreferences(OPTION_ITI_PREFERENCE, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    // The option must carry a type; a null type makes this line throw NullPointerException before
    // anything is written.
    editor.putInt(TYPE_ITI, travelRequestOption.getTypeItinerary().getVmItineraryOptionCode());
    editor.putBoolean(OptionItinerary.AUTOROUTE.name(), travelRequestOption.isFavoursMotorways());
    editor.putBoolean(OptionItinerary.EVITER_PEAGE.name(), travelRequestOption.isAvoidTolls());
    editor.putBoolean(OptionItinerary.EVITER_VIGNETTE.name(), travelRequestOption.isAvoidCongestionChargeZones());
    editor.putBoolean(OptionItinerary.EVITER_MARITIME.name(), travelRequestOption.isAvoidOffroadConnections());
    editor.putBoolean(OptionItinerary.AUTORISER_SORTIE_PAYS.name(), travelRequestOption.isAllowBorderCrossings());
    // All six values are committed together in one synchronous write.
    editor.commit();
  }

}
