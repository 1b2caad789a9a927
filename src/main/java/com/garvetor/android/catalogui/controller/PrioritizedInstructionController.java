/*
 * Chooses the one instruction from a snapshot to show in the prioritized instruction view,
 * refreshes that view and announces new instructions once. updateWithInformation filters the
 * snapshot's instructions by the disabled alert categories, sorts what remains and takes the
 * first, then checks that it can be drawn. A drawable instruction updates a view model whose
 * progress is tracked by the progress updater. Otherwise the view hides, and a community
 * instruction that just left the screen may post a confirmation event on the bus. Two lists
 * persist across calls and through onSaveState/onRestoreState to skip repeats: instructions
 * already announced and community POI ids already confirmed. previousInstruction is set at the end
 * of every update that has a view, and it drives the similarity and novelty checks.
 */
package com.garvetor.android.catalogui.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garvetor.android.alert.business.BasedPriorityTrafficEventFilter;
import com.garvetor.android.alert.business.TrafficEventFilter;
import com.garvetor.android.alert.domain.TrafficEvent;
import com.garvetor.android.alert.facade.AlertCategoryFacade;
import com.garvetor.android.alert.facade.TrafficOrmFacade;
import com.garvetor.android.catalogui.business.PrioritizedInstructionViewModelProgressUpdater;
import com.garvetor.android.catalogui.event.ConfirmationFragmentEvent;
import com.garvetor.android.catalogui.util.BipPlayer;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.garvetor.android.catalogui.util.PrioritizedInstructionSoundPlayer;
import com.garvetor.android.catalogui.util.SpeechMessageCreator;
import com.garvetor.android.catalogui.util.TextToSpeechPlayer;
import com.garvetor.android.catalogui.util.TurnInstructionUtils;
import com.garvetor.android.catalogui.view.PrioritizedInstructionView;
import com.garvetor.android.catalogui.viewmodel.PrioritizedInstructionViewModel;
import com.garvetor.android.mapmatching.domain.Snapshot;
import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.RadarInstruction;
import com.garvetor.android.mapmatching.domain.instruction.TrafficEventInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityBaseInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityRadarInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.SlopeInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.TurnInstruction;
import com.garvetor.android.mapmatching.utils.BusProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PrioritizedInstructionController {

	public static final String ALREADY_PLAYED_SOUND_PRIORITIZED_INSTRUCTIONS = "alreadyPlayedSoundPrioritizedInstructions";
	public static final String ALREADY_CONFIRMED_COMMUNITY_INSTRUCTIONS = "alreadyConfirmedCommunityInstructions";
	private PrioritizedInstructionView prioritizedInstructionView;
	private PrioritizedInstructionViewModel viewModel;
	private PrioritizedInstructionViewModelProgressUpdater viewModelUpdater;
	private PrioritizedInformationInstruction previousInstruction;
	/**
	 * Instructions whose sound has already played, matched with contains, which uses equals. It is
	 * cleared whenever a snapshot has no prioritized instructions, so an instruction can play
	 * again after such a gap.
	 */
	private ArrayList<PrioritizedInformationInstruction> alreadyPlayedSoundPrioritizedInstructions = new ArrayList<PrioritizedInformationInstruction>();
	/**
	 * POI ids of community instructions for which a confirmation event has already been posted.
	 */
	private ArrayList<Long> alreadyConfirmedCommunityInstructions = new ArrayList<Long>();
	/**
	 * Taken from each non-null snapshot and passed into the statistics for displayed community
	 * alerts.
	 */
	private String communityUsername;

	public PrioritizedInstructionController(PrioritizedInstructionView prioritizedInstructionView) {
		viewModel = new PrioritizedInstructionViewModel();
		viewModelUpdater = new PrioritizedInstructionViewModelProgressUpdater();
		this.prioritizedInstructionView = prioritizedInstructionView;
	}

	/**
	 * Radar, community radar and slope instructions return true without any lookup. A turn needs a
	 * pictogram other than -1. Traffic-event and other community instructions need their event
	 * code to be found through TrafficOrmFacade. Null and any other type return false.
	 */
	private boolean isTrafficEventAvailable(PrioritizedInformationInstruction prioritizedInformationInstruction) {
		if (prioritizedInformationInstruction == null) {
            return false;
        }

		if (prioritizedInformationInstruction instanceof RadarInstruction ||
			prioritizedInformationInstruction instanceof CommunityRadarInstruction ||
			prioritizedInformationInstruction instanceof SlopeInstruction) {
            return true;
        }

		if (prioritizedInformationInstruction instanceof TurnInstruction) {
            TurnInstruction turnInstruction = (TurnInstruction) prioritizedInformationInstruction;
            TurnInstructionUtils turnInstructionUtils = new TurnInstructionUtils(turnInstruction);
            int turnPicto = turnInstructionUtils.getTurnPicto();
            return turnPicto != -1;
        }


		
		if (prioritizedInformationInstruction instanceof TrafficEventInstruction) {
			TrafficEventInstruction trafficEventInstruction = (TrafficEventInstruction) prioritizedInformationInstruction;

			return hasWordingAndPictoInLocale(trafficEventInstruction.getEventCode());
		}
		
		if (prioritizedInformationInstruction instanceof CommunityBaseInstruction) {
			CommunityBaseInstruction communityBaseInstruction = (CommunityBaseInstruction) prioritizedInformationInstruction;
			return hasWordingAndPictoInLocale(communityBaseInstruction.getEventCode());
		}
		return false;
	}

	private boolean hasWordingAndPictoInLocale(int trafficEventCode) {
		// A null result from the lookup means the code cannot be displayed.
		TrafficEvent trafficEvent =  TrafficOrmFacade.getInstance().getTrafficEvent(trafficEventCode);
		return trafficEvent != null;
	}

	public void onRestoreState(Bundle savedInstanceState) {
		// Each key is checked first, so a Bundle saved without it leaves the current list in
		// place.
		if (savedInstanceState.containsKey(ALREADY_PLAYED_SOUND_PRIORITIZED_INSTRUCTIONS)) {
			alreadyPlayedSoundPrioritizedInstructions = savedInstanceState.getParcelableArrayList(ALREADY_PLAYED_SOUND_PRIORITIZED_INSTRUCTIONS);
		}
		if (savedInstanceState.containsKey(ALREADY_CONFIRMED_COMMUNITY_INSTRUCTIONS)) {
			// The cast matches the ArrayList<Long> stored by onSaveState.
			alreadyConfirmedCommunityInstructions = (ArrayList<Long>) savedInstanceState.getSerializable(ALREADY_CONFIRMED_COMMUNITY_INSTRUCTIONS);
		}
		
	}

	public void onSaveState(Bundle outState) {
		outState.putParcelableArrayList(ALREADY_PLAYED_SOUND_PRIORITIZED_INSTRUCTIONS, alreadyPlayedSoundPrioritizedInstructions);
		outState.putSerializable(ALREADY_CONFIRMED_COMMUNITY_INSTRUCTIONS, alreadyConfirmedCommunityInstructions);
	}

	public int getVisibility() {
		// With no view, reports GONE so that callers treat the panel as hidden.
		return prioritizedInstructionView == null ? View.GONE : prioritizedInstructionView.getVisibility();
	}

	public void setVisibility(int vibility) {
		if (prioritizedInstructionView != null) {
            prioritizedInstructionView.setVisibility(vibility);
        }
	}

	public void clearAlreadyPlayedPrioritizedInstruction() {
		alreadyPlayedSoundPrioritizedInstructions.clear();
	}

	public PrioritizedInformationInstruction updateWithInformation(Snapshot snapshot) {
		PrioritizedInformationInstruction prioritizedInformation = null;
		
		if (snapshot != null) {
            // A null snapshot keeps the previous username.
            communityUsername = snapshot.communityUsername;
        }
		
		// With no view, nothing is computed, null is returned and previousInstruction is left as
		// it was.
		if (prioritizedInstructionView != null) {
			Context context = prioritizedInstructionView.getContext();
			List<PrioritizedInformationInstruction> prioritizedInstructions = snapshot == null ? null : snapshot.getPrioritizedInstructions();
			
			// A missing or empty list resets the played list, so instructions can be announced
			// again later.
			if (prioritizedInstructions == null || prioritizedInstructions.isEmpty()) {
                clearAlreadyPlayedPrioritizedInstruction();
            }

			prioritizedInformation = extractPriorizedInformationInstruction(context, prioritizedInstructions);

			if (prioritizedInformation != null && isTrafficEventAvailable(prioritizedInformation)) {

				// The model is replaced before the update so that progress is not carried over to
				// an unrelated instruction.
				viewModel = createANewModelIfInstructionIsNotSimilar(prioritizedInformation);
				viewModel = viewModelUpdater.update(viewModel, prioritizedInformation, snapshot.getDistanceTraveled(), context);
				prioritizedInstructionView.updateView(viewModel);

				// Runs before previousInstruction is reassigned, so the check compares against the
				// instruction from the last call.
				if (isNewIncomingInstruction(prioritizedInformation)) {
					SpeechMessageCreator messageCreator = new SpeechMessageCreator(context);
					messageCreator.updateSpeechMessage(prioritizedInformation, snapshot.getDistanceTraveled());
					playInstructionSound(snapshot, prioritizedInformation, context);

					// Recorded after playing so the same instruction stays silent until the list
					// is cleared.
					alreadyPlayedSoundPrioritizedInstructions.add(prioritizedInformation);
					logCommunityInstructionDisplayed(prioritizedInformation);
				}
			} else {
				// Must run before previousInstruction is overwritten, because it inspects the
				// instruction that was on screen until now.
				confirmCommunityInstructions();
				viewModelUpdater.resetPreviousProgression();
				// Also discards an instruction that was chosen but is not drawable, so it is
				// neither returned nor remembered.
				prioritizedInformation = null;
				prioritizedInstructionView.hide();
			}
			previousInstruction = prioritizedInformation;
		}
		return prioritizedInformation;
	}

	private void logCommunityInstructionDisplayed(PrioritizedInformationInstruction prioritizedInformation) {
		if(prioritizedInformation instanceof CommunityBaseInstruction){
			HashMap<String, String> parameter = NavigationTracker.createCommunityStatParameters((CommunityBaseInstruction) prioritizedInformation, communityUsername);
			NavigationTracker.getInstance().logView("community.alert.show", parameter);
		}
		
	}

	private void playInstructionSound(Snapshot snapshot, PrioritizedInformationInstruction prioritizedInformation, Context context) {
		// The view's context is cast to FragmentActivity, so the view must be hosted in one or the
		// cast throws.
		new PrioritizedInstructionSoundPlayer(TextToSpeechPlayer.getInstance((FragmentActivity) context), BipPlayer.getInstance(context)).playInstruction(prioritizedInformation, snapshot.getDistanceTraveled());
	}

	private boolean isNewIncomingInstruction(PrioritizedInformationInstruction prioritizedInformation) {
		// Needs three conditions: a different object from last time (reference comparison), no
		// saved progression in the updater, and not already played (equals). The same object on
		// two snapshots in a row returns false.
		return previousInstruction != prioritizedInformation && !viewModelUpdater.hasPreviousProgression() && !alreadyPlayedSoundPrioritizedInstructions.contains(prioritizedInformation);
	}

	private void confirmCommunityInstructions() {
		if (shouldConfirmInsruction()) {
			// The id is stored before the event is posted, so later disappearances of the same POI
			// open no further confirmation.
			alreadyConfirmedCommunityInstructions.add(((CommunityBaseInstruction) previousInstruction).getPoiId());
			BusProvider.getInstance().post(ConfirmationFragmentEvent.getOpenAction((CommunityBaseInstruction) previousInstruction));
		}
	}

	private boolean shouldConfirmInsruction() {
		// Only qualifiable community instructions whose POI id has not yet been confirmed pass.
		return previousInstruction instanceof CommunityBaseInstruction && ((CommunityBaseInstruction) previousInstruction).isQualifiable()
				&& !alreadyConfirmedCommunityInstructions.contains(((CommunityBaseInstruction) previousInstruction).getPoiId());
	}

	private PrioritizedInstructionViewModel createANewModelIfInstructionIsNotSimilar(PrioritizedInformationInstruction prioritizedInformation) {
		// The same object or a similar instruction keeps the current model and its progress.
		// Anything else gets a fresh model and a reset progression.
		if (prioritizedInformation != previousInstruction && !prioritizedInformation.isSimilar(previousInstruction)) {
			viewModel = new PrioritizedInstructionViewModel();
			viewModelUpdater.resetPreviousProgression();
		}
		return viewModel;
	}

	private PrioritizedInformationInstruction extractPriorizedInformationInstruction(Context context, List<PrioritizedInformationInstruction> prioritizedInstructions) {
		PrioritizedInformationInstruction prioritizedInformation = null;
		List<String> disabledCategories = AlertCategoryFacade.getDisabledCategories(context);
		TrafficEventFilter trafficEventFilter = new BasedPriorityTrafficEventFilter();
		List<PrioritizedInformationInstruction> filterTrafficEvent = trafficEventFilter.filterTrafficEvent(prioritizedInstructions, disabledCategories);

		if (!filterTrafficEvent.isEmpty()) {
			// Sorts the filtered list by the instructions' natural order, and the first element
			// becomes the choice.
			Collections.sort(filterTrafficEvent);
			prioritizedInformation = filterTrafficEvent.get(0);
		}
		return prioritizedInformation;
	}

	public void onNewRoamingResponseReceived() {
		// While the updater reports a saved progression, isNewIncomingInstruction returns false
		// and no sound plays.
		viewModelUpdater.saveProgression(viewModel);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		prioritizedInstructionView.setOnClickListener(onClickListener);
	}

}
