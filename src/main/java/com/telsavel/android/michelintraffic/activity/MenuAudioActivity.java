/*
 * Shows an audio settings list with two checkbox entries initialised from TextToSpeechPlayer:
 * voice activation and output on speaker. onResume records both settings and onPause compares them
 * with their current values, logging one tracking view for each setting that changed. The list
 * gets no click listener here.
 */
package com.telsavel.android.michelintraffic.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.garvetor.android.catalogui.activity.LifeCycleFragmentActivity;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.garvetor.android.catalogui.util.TextToSpeechPlayer;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.adapter.MenuCustomAdapter;
import com.telsavel.android.michelintraffic.domain.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity menu des options audio
 * 
 */
public class MenuAudioActivity extends LifeCycleFragmentActivity
{

	/**
	 * Settings read in onResume; onPause compares against them to decide which change events to
	 * log.
	 */
	private boolean initialVocalState;
	private boolean initialAudioOptionState;

	/** Liste des item du Menu */
	private List<MenuItem> items = new ArrayList<MenuItem>();

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitity_menu_audio);
		// Logged only on a fresh start, under the same view name as the main menu.
		if (savedInstanceState == null) {
			NavigationTracker.getInstance().logView("menu.list");
		}
		loadMenuAudioItems();

		final ListView listView = (ListView) findViewById(R.id.list_menu);
		listView.setAdapter(new MenuCustomAdapter(items));
	}

	/**
	 * Chargement des items du Menu
	 */
	private void loadMenuAudioItems()
	{
		
		// Both values are read once at creation, so the checkbox states reflect the settings at
		// the moment the screen is built.
		final boolean checkBoxVocalValue = TextToSpeechPlayer.isVocalActivated(this);
		final boolean checkBoxOptionAudioValue = TextToSpeechPlayer.isAudioOnSpeaker(this);

		items.add(new MenuItem(R.string.menu_vocal_option_activation, R.drawable.ico_menu_vocal, checkBoxVocalValue));

		/* Sur le Haut Parleur */
		items.add(new MenuItem(R.string.menu_vocal_on_speaker, R.drawable.ico_bluetooth_v2, checkBoxOptionAudioValue));

	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		this.initialVocalState = TextToSpeechPlayer.isVocalActivated(this);
		this.initialAudioOptionState = TextToSpeechPlayer.isAudioOnSpeaker(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		final boolean newVocalState = TextToSpeechPlayer.isVocalActivated(this);
		final boolean newAudioOptionState = TextToSpeechPlayer.isAudioOnSpeaker(this);
		// Each setting is checked on its own, so one pause can log zero, one or two events; for
		// example, voice off at resume and on at pause logs vm_vocal=on.
		if (this.initialVocalState != newVocalState) {
			final HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("vm_vocal", newVocalState ? "on" : "off");
			NavigationTracker.getInstance().logView("menu.vocaloptions.change", pairs);
		}
		if (this.initialAudioOptionState != newAudioOptionState) {
			final HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("vm_audio", newAudioOptionState ? "sound.on.speaker.on" : "sound.on.speaker.off");
			NavigationTracker.getInstance().logView("menu.audio.options.change", pairs);
		}
	}

}
