/*
 * Turns the road name instruction of each roaming snapshot into text on one reused view model and
 * passes that model to the road name view. When there is no instruction or no names, the text
 * becomes the placeholder "--"; otherwise the non-empty names are joined with line breaks.
 */
package com.garvetor.android.roamingui.viewmodel;

import com.garvetor.android.mapmatching.domain.instruction.StepType;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.RoadNameInstruction;
import com.garvetor.android.roamingcore.domain.RoamingSnapshot;
import com.garvetor.android.roamingui.view.RoadNameInstructionView;

import java.util.List;

/**
 * Controler for the {@link RoadNameInstructionView}.
 *
 */
public class RoadNameViewControler {

    /**
     * One instance is reused for every update; the view receives the same object each time, with
     * its text replaced.
     */
    private RoadNameViewModel roadNameViewModel = new RoadNameViewModel();

    private RoadNameInstructionView roadNameInstructionView;

    public RoadNameViewControler(RoadNameInstructionView roadNameInstructionView) {
        this.roadNameInstructionView = roadNameInstructionView;
    }

    public void updateInstructionViewWithSnapshot(RoamingSnapshot roamingSnapshot) {
        // Yields null when the snapshot has no instruction of this type, which the next step
        // handles.
        RoadNameInstruction roadNameInstruction = (RoadNameInstruction) roamingSnapshot.getInformationInstructionOfType(StepType.RoadNameInstruction);
        updateRoadNameViewModel(roadNameInstruction);
        roadNameInstructionView.update(roadNameViewModel);
    }

    private void updateRoadNameViewModel(final RoadNameInstruction roadNameInstruction) {
        if (roadNameInstruction == null) {
            // update the viewModel
            roadNameViewModel.roadName = "--";
        } else {
            final List<String> instructionRoadNames = roadNameInstruction.getRoadNames();
            // A null list and an empty list both show the placeholder.
            if (instructionRoadNames == null || instructionRoadNames.isEmpty()) {
                roadNameViewModel.roadName = "--";
            } else {
                StringBuilder roadNameBuilder = new StringBuilder();
                final int max = instructionRoadNames.size();
                // Null or empty names are skipped, but the line break test looks only at the
                // index, so ["A", "B", ""] gives "A\nB\n"; if every name is empty the text is ""
                // and not "--".
                for (int i = 0; i < max; i++) {
                    String roadName = instructionRoadNames.get(i);
                    if (roadName != null && roadName.length() > 0) {
                        roadNameBuilder.append(roadName);
                        if (i != max - 1) {
                            roadNameBuilder.append("\n");
                        }
                    }
                }
                roadNameViewModel.roadName = roadNameBuilder.toString();
            }
        }
    }
}
