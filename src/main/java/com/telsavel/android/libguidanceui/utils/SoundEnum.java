/*
 * Lists the three alert sounds, pairing each bundled raw resource id with the file name that
 * SoundBipPlayer looks up on external storage first.
 */
package com.telsavel.android.libguidanceui.utils;

import com.telsavel.android.libguidanceui.R;

public enum SoundEnum {
	ACTION(R.raw.res_sound, "action"),
	VIGILANCE(R.raw.vigi_sound, "vigilance"),
	VIGILANCE_ACCRUE(R.raw.zone_vigilance_accrue, "vigilance_accrue");

	private final int ressourceID;
	private final String soundNameOnSDCARD;

	/**
	 * @param ressourceID
	 * @param soundNameOnSDCARD
	 */
	private SoundEnum(final int ressourceID, final String soundNameOnSDCARD) {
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
