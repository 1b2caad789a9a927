/*
 * Persists route-choice settings in a private SharedPreferences file. saveTravelRequestOption
 * stores the itinerary type as its integer code plus five boolean flags.
 * getSavedTravelRequestOption reads them back into a new TravelRequestOption, and
 * resetAllOptionItinerary empties the file. The keys are TYPE_ITI and the names of the private
 * OptionItinerary constants, and any key that is missing falls back to code 0 or false.
 */
package com.telsavel.libguidancecore.android.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.telsavel.libguidancecore.android.domain.TravelRequestOption;

public class OptionItineraryDAO {
    private static final String OPTION_ITI_PREFERENCE = "OPTION_ITI_PREFERENCE";
    private static final String TYPE_ITI              = "TYPE_ITI";

    /**
     * Constant names are used directly as SharedPreferences keys, so renaming one leaves values
     * saved under the old name unread and that flag reads as false.
     */
    private enum OptionItinerary {
        AUTOROUTE, EVITER_PEAGE, EVITER_VIGNETTE, EVITER_MARITIME, AUTORISER_SORTIE_PAYS
    }

    /**
     * Each type carries the integer stored under TYPE_ITI; the explicit codes are what is
     * persisted, not ordinals, so constants can be reordered but a code must keep its meaning.
     */
    public enum TypeItinerary {
        CONSEILLE_MICHELIN(0), RAPIDE(1), COURT(2), DECOUVERTE(3), ECONOMIQUE(4);

        private final int vmItineraryOptionCode;

        TypeItinerary(final int vmItineraryOptionCode) {
            this.vmItineraryOptionCode = vmItineraryOptionCode;
        }

        public int getVmItineraryOptionCode() {
            return this.vmItineraryOptionCode;
        }

        /**
         * Linear scan over the constants; an unknown or stale code, such as 7, falls back to
         * CONSEILLE_MICHELIN instead of failing.
         */
        public static TypeItinerary getFromCode(final int codeValue) {
            for (final TypeItinerary option : values()) {
                if (option.vmItineraryOptionCode == codeValue) {
                    return option;
                }
            }
            return CONSEILLE_MICHELIN;
        }
    }

    /**
     * Efface le type d'itinéraire et toutes les options d'itinéraires sauvegardés
     * 
     * @param context
     */
    public static void resetAllOptionItinerary(final Context context) {
        // Clears the whole preference file, the type included, so the next read returns code 0 and
        // every flag false.
        final SharedPreferences optionItiPreferences = context.getSharedPreferences(OPTION_ITI_PREFERENCE,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = optionItiPreferences.edit();
        editor.clear();
        editor.commit();
    }

    public static TravelRequestOption getSavedTravelRequestOption(final Context context) {
        final TravelRequestOption travelRequestoptionSaved = new TravelRequestOption();
        final SharedPreferences optionItiPreferences = context.getSharedPreferences(OPTION_ITI_PREFERENCE,
                Context.MODE_PRIVATE);
        final int defaultOption = TypeItinerary.CONSEILLE_MICHELIN.getVmItineraryOptionCode();
        // A missing key yields code 0, which getFromCode maps to CONSEILLE_MICHELIN.
        final int typeItineraryCode = optionItiPreferences.getInt(TYPE_ITI, defaultOption);
        travelRequestoptionSaved.setTypeItinerary(TypeItinerary.getFromCode(typeItineraryCode));

        // Each flag defaults to false when absent; the key-to-setter pairing here must mirror the
        // one in saveTravelRequestOption or values swap on reload.
        final boolean autorouteOptionValue = optionItiPreferences.getBoolean(OptionItinerary.AUTOROUTE.name(), false);
        travelRequestoptionSaved.setFavoursMotorways(autorouteOptionValue);

        final boolean peageOptionValue = optionItiPreferences.getBoolean(OptionItinerary.EVITER_PEAGE.name(), false);
        travelRequestoptionSaved.setAvoidTolls(peageOptionValue);

        final boolean vignetteOptionValue = optionItiPreferences.getBoolean(OptionItinerary.EVITER_VIGNETTE.name(),
                false);
        travelRequestoptionSaved.setAvoidCongestionChargeZones(vignetteOptionValue);

        final boolean eviteMaritimeOptionValue = optionItiPreferences.getBoolean(OptionItinerary.EVITER_MARITIME.name(),
                false);
        travelRequestoptionSaved.setAvoidOffroadConnections(eviteMaritimeOptionValue);

        final boolean sortiePaysOptionValue = optionItiPreferences.getBoolean(OptionItinerary.AUTORISER_SORTIE_PAYS.name(),
                false);
        travelRequestoptionSaved.setAllowBorderCrossings(sortiePaysOptionValue);

        return travelRequestoptionSaved;
    }

    public static void saveTravelRequestOption(final Context context, final TravelRequestOption travelRequestOption) {
        final SharedPreferences optionItiPreferences = context.getSharedPreferences(OPTION_ITI_PREFERENCE,
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor itiOptionEditor = optionItiPreferences.edit();
        // travelRequestOption and its itinerary type must be non-null, otherwise this call throws
        // NullPointerException before anything is stored.
        itiOptionEditor.putInt(TYPE_ITI, travelRequestOption.getTypeItinerary().getVmItineraryOptionCode());

        itiOptionEditor.putBoolean(OptionItinerary.AUTOROUTE.name(), travelRequestOption.isFavoursMotorways());

        itiOptionEditor.putBoolean(OptionItinerary.EVITER_PEAGE.name(), travelRequestOption.isAvoidTolls());

        itiOptionEditor.putBoolean(OptionItinerary.EVITER_VIGNETTE.name(), travelRequestOption.isAvoidCongestionChargeZones());

        itiOptionEditor.putBoolean(OptionItinerary.EVITER_MARITIME.name(), travelRequestOption.isAvoidOffroadConnections());

        itiOptionEditor.putBoolean(OptionItinerary.AUTORISER_SORTIE_PAYS.name(), travelRequestOption.isAllowBorderCrossings());
        // commit writes synchronously, so a read right after this call sees the new values.
        itiOptionEditor.commit();
    }

}
