/*
 * Plays short announcement sounds through one MediaPlayer held by a lazily created singleton. Each
 * play releases the previous player, then tries an audio file of the sound's name in the public
 * ringtones directory through ExternalStorageUtils, and falls back to the bundled resource.
 * Callers raise isPlayingPhaseSound through its setter; completion or a failed start clears it,
 * and while it is set the prioritized announcement is skipped.
 */
package com.garvetor.android.catalogui.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.garvetor.android.catalogui.bluetooth.BluetoothUtils;
import com.garvetor.android.utils.MLog;

import java.io.IOException;

public class BipPlayer implements MediaPlayer.OnCompletionListener {

	/**
	 * The shared instance; reset() drops it so the next getInstance call builds a new one.
	 */
	private static BipPlayer	bipPlayer;

	private MediaPlayer				mediaPlayer			= null;

	private final Context			context;

	private boolean					isPlayingPhaseSound;


	private BipPlayer(final Context context) {
		super();
		// The application context is kept so the singleton does not hold on to an Activity.
		this.context = context.getApplicationContext();
	}


	public static void reset() {
		bipPlayer = null;
	}


	public static BipPlayer getInstance(final Context context) {
		if(bipPlayer == null) {
			bipPlayer = new BipPlayer(context);
		}
		return bipPlayer;
	}


	private void playSound(final SoundEnum sound) {
		playSoundMedia(sound);
	}


	private void resetMediaPlayer() {
		if(mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}


	private void playSoundMedia(final SoundEnum sound) {
		// Releasing first keeps a single player alive, so a new sound stops any sound still
		// playing.
		resetMediaPlayer();
		// search in sdcard
		final Uri soundURI = ExternalStorageUtils.getAudioFileUri(sound.getSoundNameOnSDCARD());
		if(soundURI != null) {
			mediaPlayer = getPlayerFromUri(soundURI);
		}
		// case sdCard sound missing
		if(mediaPlayer == null) {
			mediaPlayer = getPlayerFromRessource(sound.getRessourceID());
		}
		// Both sources can fail to give a player; then, or when start throws, the flag is cleared
		// so later prioritized announcements are not blocked.
		if(mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(this);
			try {
				mediaPlayer.start();
			} catch (final IllegalStateException e) {
				isPlayingPhaseSound = false;
			}
		} else {
			isPlayingPhaseSound = false;
		}
	}


	private MediaPlayer getPlayerFromRessource(final int ressourceID) {
		return MediaPlayer.create(context, ressourceID);
	}


	private MediaPlayer getPlayerFromUri(final Uri uri) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(context, uri);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Prepared synchronously so the caller can start it right away; any caught failure
			// returns null, which makes the caller fall back to the resource.
			mediaPlayer.prepare();
		} catch (final IllegalArgumentException e) {
			MLog.w("FILE", "IllegalArgumentException " + e.toString());
			mediaPlayer = null;
		} catch (final SecurityException e) {
			MLog.w("FILE", "SecurityException " + e.toString());
			mediaPlayer = null;
		} catch (final IllegalStateException e) {
			MLog.w("FILE", "IllegalStateException " + e.toString());
			mediaPlayer = null;
		} catch (final IOException e) {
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
		// While the flag is set, the announcement is dropped, not queued.
		if(!isPlayingPhaseSound) {

			// Route the audio to the phone speaker according to the speaker setting
			BluetoothUtils.enablePhoneSpeaker(TextToSpeechPlayer.isAudioOnSpeaker(context));

			playSound(SoundEnum.VIGILANCE_ACCRUE);
		}
	}


	public boolean isPlayingPhaseSound() {
		return isPlayingPhaseSound;
	}


	public void setPlayingPhaseSound(final boolean playingPhaseSound) {
		isPlayingPhaseSound = playingPhaseSound;
	}


	@Override
	public void onCompletion(final MediaPlayer mediaPlayer) {
		isPlayingPhaseSound = false;
	}
}
