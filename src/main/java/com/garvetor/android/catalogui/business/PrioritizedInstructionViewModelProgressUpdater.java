/*
 * Fills a PrioritizedInstructionViewModel for a prioritized information instruction. First it
 * picks wording and a pictogram from the instruction's subtype. Then it chooses either a vigilance
 * display, which shows the distance to the action start and hides the progress bar, or an action
 * display, which shows the remaining distance and a progress bar. The saved offset
 * previousProgession persists across calls: after saveProgression, both progress and maximum are
 * shifted by that offset, so the bar continues from its last saved value. Callers call update
 * repeatedly, save the progression when needed, and reset it to start over.
 */
package com.garvetor.android.catalogui.business;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.view.View;

import com.garvetor.android.alert.domain.TrafficEvent;
import com.garvetor.android.alert.facade.TrafficOrmFacade;
import com.garvetor.android.catalogui.R;
import com.garvetor.android.catalogui.util.LocaleUtils;
import com.garvetor.android.catalogui.util.TurnInstructionUtils;
import com.garvetor.android.catalogui.viewmodel.PrioritizedInstructionViewModel;
import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.RadarInstruction;
import com.garvetor.android.mapmatching.domain.instruction.TrafficEventInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityBaseInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityRadarInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.SlopeInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.TurnInstruction;

import java.util.Locale;

public class PrioritizedInstructionViewModelProgressUpdater {
    
    private static final float PERCENT_SIZE_UNITY = 0.5f;
    /**
     * Added to both progress and progressMax; zero doubles as the sign that nothing is saved.
     */
    private int previousProgession = 0;

    public void resetPreviousProgression() {
        this.previousProgession = 0;
    }
    
    /**
     * The subtype checks are not exclusive, so a later match overwrites the wording and pictogram
     * set by an earlier one. A community radar gets the radar texts instead of a database lookup.
     */
    public PrioritizedInstructionViewModel update(PrioritizedInstructionViewModel builderViewModel, PrioritizedInformationInstruction instruction, double distanceTraveled, Context context) {
        if(instruction instanceof SlopeInstruction){
            builderViewModel.wording = context.getResources().getString(R.string.descente_dangereuse);
            builderViewModel.eventSignImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.mapiconpoi204);
        }

        if (instruction instanceof TurnInstruction) {
            TurnInstruction turninstruction = (TurnInstruction) instruction;
            int turnPicto = new TurnInstructionUtils(turninstruction).getTurnPicto();
            builderViewModel.wording = context.getResources().getString(R.string.virage_dangereux);
            builderViewModel.eventSignImage = BitmapFactory.decodeResource(context.getResources(), turnPicto);
        }
        if(instruction instanceof RadarInstruction) {
            updateRadarInstruction(builderViewModel, context);
        }
        if (instruction instanceof TrafficEventInstruction) {
            TrafficEventInstruction event = (TrafficEventInstruction) instruction;
            updateWordingAndPictoFromCode(builderViewModel, event.getEventCode());
        }
        if (instruction instanceof CommunityBaseInstruction) {
            CommunityBaseInstruction cbInstruction = (CommunityBaseInstruction) instruction;
            if(instruction instanceof CommunityRadarInstruction) {
                updateRadarInstruction(builderViewModel, context);
            } else {
                updateWordingAndPictoFromCode(builderViewModel, cbInstruction.getEventCode());
            }
        }
        
        // In the vigilance state the display may still be an action one, decided below; every
        // other state shows the action, measured since vigilance whenever an offset is saved.
        PrioritizedInformationInstruction.PrioritizedInformationState state = instruction.getTrafficState(distanceTraveled);
        if (state == PrioritizedInformationInstruction.PrioritizedInformationState.VIGILANCE) {
            displayVigilanceOrUpdateActionWithVigilance(builderViewModel, instruction, distanceTraveled);
        } else {
            displayAction(builderViewModel, instruction, distanceTraveled, previousProgession != 0);
        }  
        
        builderViewModel.isFromCommunity =  instruction instanceof CommunityBaseInstruction;
        
        return builderViewModel;
    }
    
    private void displayVigilanceOrUpdateActionWithVigilance(PrioritizedInstructionViewModel builderViewModel,
            PrioritizedInformationInstruction instruction, double distanceTraveled) {
        // Vigilance is shown when no offset is saved or the action starts at 1000 or more.
        // Resetting the offset then makes a later action bar start from zero; otherwise the action
        // bar is drawn using progress since vigilance.
        if(previousProgession == 0 || instruction.getActionStartDist() >= 1000) {
            displayVigilance(builderViewModel, instruction, distanceTraveled);
            resetPreviousProgression();
            return;
        }
        displayAction(builderViewModel, instruction, distanceTraveled, true);
    }

    private void updateRadarInstruction(PrioritizedInstructionViewModel builderViewModel, Context context) {
        builderViewModel.wording = context.getResources().getString(R.string.zone_de_danger);
        builderViewModel.eventSignImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.zone_vigilance_active);
    }

    private void displayAction(PrioritizedInstructionViewModel builderViewModel,
            PrioritizedInformationInstruction instruction, double distanceTraveled, boolean withVigilance) {
        
        // Radar instructions of either kind get the red warning background; all others get grey.
        if(instruction instanceof RadarInstruction || instruction instanceof CommunityRadarInstruction) {
            builderViewModel.backgroundColor = R.color.catalogui_red_background_warning;
        } else {
            builderViewModel.backgroundColor = R.color.catalogui_grey_background;
        }
        
        double remainingDistance = instruction.getRemainingDistance(distanceTraveled);
        Locale locale = Locale.getDefault();
        builderViewModel.distance = LocaleUtils.getDisplayForDistance(locale, remainingDistance, PERCENT_SIZE_UNITY);
        builderViewModel.progressMax = calculateProgressMax(instruction, withVigilance);
        builderViewModel.progress = calculateProgressionWithPresisionTo10m(instruction, distanceTraveled, withVigilance);
        builderViewModel.progressbarVisibility = View.VISIBLE;
    }    

    private int calculateProgressionWithPresisionTo10m(PrioritizedInformationInstruction instruction, double distanceTraveled,
            boolean withVigilance) {
        // The cast truncates first, then the value rounds up to the next multiple of 10, and an
        // exact multiple still gains 10: 37 gives 40, 40 gives 50 and 0 gives 10. With a saved
        // offset of 120, 37 becomes 160.
        int progress = (int) (withVigilance ? instruction.getProgressSinceVigilance(distanceTraveled) : instruction.getProgress(distanceTraveled));
        // Arrondi a 10 pres...
        return ((progress + 10) / 10) * 10 + previousProgession;
    }
    
    private int calculateProgressMax(PrioritizedInformationInstruction instruction, boolean withVigilance) {
        // Uses the action length normally, or the full length when measured since vigilance; the
        // offset is then added, so a length of 500 with offset 120 gives 620.
        int progressMax = (int) instruction.getActionLength();
        if(withVigilance) {
            progressMax = (int) instruction.getLength();
        }
        return previousProgession + progressMax;
    }

    private void displayVigilance(PrioritizedInstructionViewModel builderViewModel,
            PrioritizedInformationInstruction instruction, double distanceTraveled) {
        builderViewModel.backgroundColor = R.color.catalogui_red_background_warning;
        // The absolute value keeps the shown distance positive even once distanceTraveled passes
        // the action start.
        double remainDistance = Math.abs(instruction.getActionStartDist() - distanceTraveled);
        SpannableString remainingValue = LocaleUtils.getDisplayForDistance(Locale.getDefault(), remainDistance,
                PERCENT_SIZE_UNITY);
        builderViewModel.distance = remainingValue;
        builderViewModel.progressbarVisibility = View.GONE;
        // Zero progress here means a saveProgression call right after a vigilance display stores
        // no offset.
        builderViewModel.progress = 0;
        builderViewModel.progressMax = 0;
    }
    
    private void updateWordingAndPictoFromCode(PrioritizedInstructionViewModel builderViewModel, int eventCode) {
        // With no database row for the code, the wording and pictogram set earlier are left
        // unchanged.
        TrafficEvent databaseEvent = TrafficOrmFacade.getInstance().getTrafficEvent(eventCode);
        if (databaseEvent != null) {
            builderViewModel.wording = databaseEvent.getWording();
            builderViewModel.eventSignImage = databaseEvent.getPicto();
        }
    }
    
    public void saveProgression(PrioritizedInstructionViewModel builderViewModel) {
        // Stores the displayed progress, which already includes the rounding and any earlier
        // offset, so offsets add up across successive saves.
        previousProgession = builderViewModel.progress;
    }

    public boolean hasPreviousProgression() {
        return previousProgession != 0;
    }
}
