/*
 * Shows a community's event instructions as map annotations under the "_CommunityAnnotation" type.
 * addCommunityPoi builds one CommunityAnnotation per instruction, and updateMapViewAnnotations
 * reconciles them with what the map already shows, removing stale ones and adding only new ones.
 */
package com.garvetor.android.guidanceui.business;

import com.garvetor.android.guidanceui.map.domain.CommunityAnnotation;
import com.garvetor.community.model.Community;
import com.garvetor.community.model.instruction.CommunityInstruction;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libmapmichelin.map.MapView;

import java.util.ArrayList;
import java.util.List;

public class CommunityInformationDisplayer {

    /**
     * Adds to the map the POIs linked to the
     * {@link com.garvetor.community.model.instruction.CommunityInstruction}s of the community.
     */
    public void addCommunityPoi(MapView map, Community community) {
        // A null community or event container leaves existing annotations untouched; an empty
        // instruction list removes them all.
        if (community != null && community.getCommunityEvents() != null) {
            List<CommunityInstruction> newInstructions = community.getCommunityEvents().getListCommunityInstructions();
            List<CommunityAnnotation> annotations = new ArrayList<CommunityAnnotation>();

            for (CommunityInstruction communityInstruction : newInstructions) {
                annotations.add(new CommunityAnnotation(map.getContext().getApplicationContext(), communityInstruction));
            }
            updateMapViewAnnotations(map, annotations, "_CommunityAnnotation");
        }
    }

    /**
     * Matching uses the annotations' equals. Example: the map shows A and B and the new list is B
     * and C; B matches and leaves the add list, A goes to poisToRemove, so A is removed, C added
     * and B kept as it is.
     */
    private void updateMapViewAnnotations(MapView map, List<? extends MapAnnotation> newAnnotations, String type) {


        List<MapAnnotation> poisToRemove = new ArrayList<MapAnnotation>();
        List<MapAnnotation> poisToAdd = new ArrayList<MapAnnotation>(newAnnotations);
        List<MapAnnotation> oldAnnotations = map.getAnnotations(type);

        for (MapAnnotation mapAnnotation : oldAnnotations) {
            if (newAnnotations.contains(mapAnnotation)) {
                // remove drops only the first equal element, so a duplicate in the new list is
                // still added.
                poisToAdd.remove(mapAnnotation);
            } else {
                poisToRemove.add(mapAnnotation);
            }
        }
        map.removeAnnotations(type, poisToRemove);
        map.addAnnotations(type, poisToAdd);
    }

}
