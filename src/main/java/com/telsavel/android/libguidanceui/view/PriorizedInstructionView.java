/*
 * Banner for a prioritised instruction: slope, turn, radar or traffic event. When
 * updateInformation receives a different instruction object, it beeps if that instruction has not
 * beeped yet, and sets the picto and wording by type. Every call then derives the instruction's
 * state from the distance travelled. Vigilance shows a red background with the distance to the
 * point. Action shows a type-dependent background, the remaining distance and a progress bar. The
 * beeped list can be saved to and restored from a Bundle, so announcements are not replayed after
 * a restore. Snapshot updates are ignored.
 */
package com.telsavel.android.libguidanceui.view;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsavel.android.libguidanceui.R;
import com.telsavel.android.libguidanceui.alert.TrafficOrmFacade;
import com.telsavel.android.libguidanceui.alert.domain.TrafficEventSnapshot;
import com.telsavel.android.libguidanceui.listener.SnapshotListener;
import com.telsavel.android.libguidanceui.utils.LocaleUtils;
import com.telsavel.android.libguidanceui.utils.SoundBipPlayer;
import com.telsavel.libguidancecore.android.domain.ItiGuidanceSnapshot;
import com.telsavel.libguidancecore.android.domain.manoeuvre.PrioritizedInformationInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.RadarInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.SlopeInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.TrafficEventInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.TurnInstruction;

import java.util.ArrayList;
import java.util.Locale;

public class PriorizedInstructionView extends LinearLayout implements SnapshotListener{

	private ImageView pictoView;
	private TextView wordingView;
	private TextView remainedDistance;
	private ProgressBar progressBar;
	
	/**
	 * Instructions that have already beeped; membership uses equals and lasts until it is cleared
	 * or replaced by onRestoreState.
	 */
	private ArrayList<PrioritizedInformationInstruction> alreadyPlayedSoundPrioritizedInstructions = new ArrayList<PrioritizedInformationInstruction>();
	/**
	 * Compared by reference so the picto and wording are set only when the instruction object
	 * changes.
	 */
	private PrioritizedInformationInstruction previousInstruction;
	public static final String ALREADY_PLAYED_SOUND_PRIORITIZED_INSTRUCTIONS = "alreadyPlayedSoundPrioritizedInstructions";

	public PriorizedInstructionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PriorizedInstructionView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.priorized_instruction_view, this, true);
		pictoView = (ImageView)findViewById(R.id.priorized_picto);
		wordingView = (TextView)findViewById(R.id.priorized_wording);
		progressBar = (ProgressBar)findViewById(R.id.priorized_progress);
		remainedDistance = (TextView)findViewById(R.id.priorized_remain_distance);
	}

	@Override
	public void updateWithSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {
		//NOT USED HERE
	}
	
	
	/**
	 * change the view content appearance 
	 * @param prioInstruction
	 */
	public void updateInformation(PrioritizedInformationInstruction prioInstruction, double distanceTraveledFromStart){

		// A null instruction leaves the view entirely unchanged.
		if (prioInstruction != null) {
			if (previousInstruction != prioInstruction) {
				//------------------ handle sound annoucement----------------
				if (!alreadyPlayedSoundPrioritizedInstructions.contains(prioInstruction)) {
					//on fait le bip de passage au vigilance Only once
					SoundBipPlayer.getInstance(getContext()).playPriorizedInstructionAnnounce();
					alreadyPlayedSoundPrioritizedInstructions.add(prioInstruction);
				}

				// --------------------- handle picto view ---------------
				if (prioInstruction instanceof SlopeInstruction){
					pictoView.setImageResource(R.drawable.mapiconpoi204);
					wordingView.setText(R.string.descente_dangereuse);
				}

				// Type checks are independent ifs; an instruction matching none keeps the previous
				// picto and wording.
				if (prioInstruction instanceof TurnInstruction){
					int pictoIdResource = getTurnPicto(((TurnInstruction) prioInstruction).getTurnType());
					pictoView.setImageResource(pictoIdResource);
					wordingView.setText(R.string.virage_dangereux);
				}

				if (prioInstruction instanceof RadarInstruction){
					pictoView.setImageResource(R.drawable.zone_vigilance_active);
					wordingView.setText(R.string.zone_de_danger);
				}

				if (prioInstruction instanceof TrafficEventInstruction){
					TrafficEventInstruction event = (TrafficEventInstruction)prioInstruction;
					TrafficEventSnapshot  snapshot = TrafficOrmFacade.getInstance().getTrafficEvent(event.getEventCode());
					// With no stored traffic event for this code, the previous picto and wording
					// stay on screen.
					if (snapshot !=null) {
						pictoView.setImageBitmap(snapshot.getPicto());
						wordingView.setText(snapshot.getWording());
					}
					
				}
			}
			
			//// --------------------------Progress and remain distance Handling ------------------
			PrioritizedInformationInstruction.PrioritizedInformationState trafficState = prioInstruction.getTrafficState(distanceTraveledFromStart); 
			
			if (trafficState== PrioritizedInformationInstruction.PrioritizedInformationState.VIGILANCE) {
				updateVigilanceView(prioInstruction, distanceTraveledFromStart);
			}

			if (trafficState== PrioritizedInformationInstruction.PrioritizedInformationState.ACTION) {
				updateActionView(prioInstruction, distanceTraveledFromStart);
			}

			previousInstruction = prioInstruction; 
		}
	}

	/**
	 * Maps turn types 0 to 3 to their drawables; any other value returns -1.
	 */
	int getTurnPicto(int turnType) {

		int pictoIdResource;
		switch (turnType) {
		case 0:
			pictoIdResource = R.drawable.mapiconpoi202;
			break;

		case 1:
			pictoIdResource = R.drawable.mapiconpoi203;
			break;

		case 2:
			pictoIdResource = R.drawable.mapiconpoi201;
			break;

		case 3:
			pictoIdResource = R.drawable.mapiconpoi200;
			break;

		default:
			pictoIdResource = -1;
			break;
		}

		return pictoIdResource;
	}


	/**
	 * After clearing, the next change to any instruction beeps again.
	 */
	void clearAlreadyPlayedPrioritizedInstruction(){
		alreadyPlayedSoundPrioritizedInstructions.clear();
	}

	private void updateActionView(PrioritizedInformationInstruction prioInstruction, double distanceTraveledFromStart){
		if (prioInstruction instanceof RadarInstruction){
			setBackgroundColor(getContext().getResources().getColor(R.color.red_background_warning));
		}else{
			setBackgroundColor(getContext().getResources().getColor(R.color.grey_background));
		}

		progressBar.setVisibility(View.VISIBLE);

		//remain distance
		double remainDistance = prioInstruction.getRemainDistance(distanceTraveledFromStart);
		SpannableString remainingDistanceInLocaleWithPrecision = LocaleUtils.getDisplayForDistance(Locale.getDefault(), remainDistance, 0.5f);
		remainedDistance.setText(remainingDistanceInLocaleWithPrecision);

		//progress
		int progressMax = (int)(prioInstruction.getProgress(distanceTraveledFromStart) + remainDistance);
		progressBar.setMax(progressMax);

		//we round progression to best presion of 10m
		int progressionWithPresisionTo10m = (((int)prioInstruction.getProgress(distanceTraveledFromStart) +10) / 10)*10;
		progressBar.setProgress(progressionWithPresisionTo10m);
		
	}


	private void updateVigilanceView(PrioritizedInformationInstruction prioInstruction, double distanceTraveledFromStart){
		// Main View in vigilance
		setBackgroundColor(getContext().getResources().getColor(R.color.red_background_warning));
		progressBar.setVisibility(View.GONE);
		// Absolute distance to the point, e.g. point at 1500 and travelled 1200 gives 300; past
		// the point the value stays positive.
		double remainDistance = Math.abs(prioInstruction.getDistACoord() - distanceTraveledFromStart);
		SpannableString remainingValue = LocaleUtils.getDisplayForDistance(Locale.getDefault(), remainDistance, 0.5f);
		remainedDistance.setText(remainingValue);
	}

	public void onRestoreState(Bundle savedState) {
		// The current list is kept when the bundle has no entry under this key.
		if (savedState.containsKey(ALREADY_PLAYED_SOUND_PRIORITIZED_INSTRUCTIONS))
			alreadyPlayedSoundPrioritizedInstructions = savedState.getParcelableArrayList(ALREADY_PLAYED_SOUND_PRIORITIZED_INSTRUCTIONS);				
	}
	
	public void onSaveState(Bundle outState) {
		// Stored under the same key that onRestoreState reads.
		outState.putParcelableArrayList(ALREADY_PLAYED_SOUND_PRIORITIZED_INSTRUCTIONS, alreadyPlayedSoundPrioritizedInstructions);		
	}
}
