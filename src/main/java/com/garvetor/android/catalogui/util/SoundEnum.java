/*
 * Pairs each of the three sounds with a raw resource id and a name string, both fixed at
 * construction and exposed through getters.
 */
package com.garvetor.android.catalogui.util;

import com.garvetor.android.catalogui.R;

public enum SoundEnum {

    ACTION(R.raw.res_sound, "action"),

    VIGILANCE(R.raw.vigi_sound, "vigilance"),

    VIGILANCE_ACCRUE(R.raw.zone_vigilance_accrue, "vigilance_accrue");

    private final int ressourceID;
    private final String soundNameOnSDCARD;

    SoundEnum(int ressourceID, String soundNameOnSDCARD){
        this.ressourceID = ressourceID;
        this.soundNameOnSDCARD = soundNameOnSDCARD;
    }


    public int getRessourceID() {
        return ressourceID;
    }

    public String getSoundNameOnSDCARD() {
        return soundNameOnSDCARD;
    }
}
