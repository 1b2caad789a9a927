/*
 * Plays short guidance alert sounds through one lazily created shared instance. Each play first
 * releases the previous MediaPlayer. It then tries an audio file located by name through
 * ExternalStorageUtils, and falls back to the bundled raw resource when no URI is found or
 * preparing the file fails. Callers set the phase-sound flag to keep the prioritized announce from
 * starting while the flag is true.
 */
package com.telsavel.android.libguidanceui.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.garvetor.android.catalogui.util.ExternalStorageUtils;
import com.garvetor.android.utils.MLog;

import java.io.IOException;

public class SoundBipPlayer {
	private static SoundBipPlayer soundBipPlayer = null;
	private MediaPlayer mediaPlayer = null;
	private final Context context;
	private boolean isPlayingPhaseSound;

	/**
	 * private constructor
	 * 
	 * @param context
	 * 
	 */
	private SoundBipPlayer(final Context context) {
		// The static singleton keeps the application context rather than the caller's Activity or
		// other short-lived context.
		this.context = context.getApplicationContext();
	}

	/**
	 * drop the single instance
	 */
	public static void reset() {
		// Clears only the static reference and leaves the current MediaPlayer as it is; the next
		// getInstance builds a new instance with the flag reset to false.
		soundBipPlayer = null;
	}

	/**
	 * get the single instance
	 * 
	 * @param context
	 * @return
	 * 
	 */
	public static SoundBipPlayer getInstance(final Context context) {
		// The context argument matters only on the first call; later calls return the existing
		// instance and ignore it.
		if (soundBipPlayer == null) {
			soundBipPlayer = new SoundBipPlayer(context);
		}
		return soundBipPlayer;
	}

	private void playSound(final SoundEnum sound) {
		playSoundMedia(sound);

	}

	private void resetMediaPlayer() {

		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	/**
	 * Plays the sound from external storage if present, otherwise from the bundled resource
	 * 
	 * @param sound
	 * 
	 */
	private void playSoundMedia(final SoundEnum sound) {
		
		// A new sound first stops and releases the one still playing, so a newer alert cuts off an
		// older one.
		resetMediaPlayer();
		
		Uri soundURI = ExternalStorageUtils.getAudioFileUri(sound.getSoundNameOnSDCARD());
		if (soundURI != null)
			mediaPlayer = getPlayerFromUri(soundURI);
		
		if (mediaPlayer == null)

			mediaPlayer = getPlayerFromRessource(sound.getRessourceID());

		// MediaPlayer.create returns null when the resource cannot be loaded, hence the check
		// before start.
		if (mediaPlayer != null) mediaPlayer.start();

	}

	private MediaPlayer getPlayerFromRessource(final int ressourceID) {
		return MediaPlayer.create(context, ressourceID);
	}

	private MediaPlayer getPlayerFromUri(final Uri uri) {

		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// MediaPlayer null -> getPlayerFromRessource
		try {

			mediaPlayer.setDataSource(context, uri);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// prepare() is synchronous, so the file is loaded before the method returns; any of
			// the caught failures makes the method return null.
			mediaPlayer.prepare();

		} catch (IllegalArgumentException e) {
			MLog.w("FILE", "IllegalArgumentException " + e.toString());
			mediaPlayer = null;
		} catch (SecurityException e) {
			MLog.w("FILE", "SecurityException " + e.toString());
			mediaPlayer = null;
		} catch (IllegalStateException e) {
			MLog.w("FILE", "IllegalStateException " + e.toString());
			mediaPlayer = null;
		} catch (IOException e) {
			MLog.w("FILE", "IOException " + e.toString());
			mediaPlayer = null;
		}

		return mediaPlayer;
	}

	public void playVigilanceAnnounce() {
		playSound(SoundEnum.VIGILANCE);
	}

	public void playActionAnnonunce() {
		playSound(SoundEnum.ACTION);
	}

	public void playPriorizedInstructionAnnounce() {
		if (!isPlayingPhaseSound) {
			playSound(SoundEnum.VIGILANCE_ACCRUE);
		}
	}

	public void setPlayingPhaseSound(final boolean isPlayingPhaseSound) {

		this.isPlayingPhaseSound = isPlayingPhaseSound;
	}

	public boolean isPlayingPhaseSound() {

		return isPlayingPhaseSound;

	}
}
