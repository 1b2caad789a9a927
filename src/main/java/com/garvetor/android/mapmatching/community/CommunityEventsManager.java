/*
 * Map-matches community event instructions in the background and keeps the latest result keyed by
 * POI id. onEvent stores the raw list and schedules work on a single-thread executor, which passes
 * the raw list to the current CommunityInstructionProcessor. The result is posted to the main
 * looper, merged there with qualification state carried over from matching POI ids, and announced
 * on the bus as NewMapMatchedInstructionsEvent. Matching only produces a result once both a raw
 * list and a processor are present. clean cancels pending posts and stops the executor; destroy
 * also drops the merged map.
 */
package com.garvetor.android.mapmatching.community;

import android.os.Handler;
import android.os.Looper;

import com.garvetor.android.mapmatching.domain.MapMatchingReport;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityBaseInstruction;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.community.model.CommunityEvents;
import com.garvetor.community.model.instruction.CommunityInstruction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommunityEventsManager {

    /**
     * Bound to the main looper, so merging of results runs on the main thread.
     */
    private Handler mergeHandler;
    private String currentUserName;
    private Map<Long, CommunityBaseInstruction> mapMatchedInstructions;
    /**
     * True until an executor exists and again after clean; it tells mapMatchInstructions to create
     * a fresh executor, because a shut-down one rejects new tasks.
     */
    private boolean stopped;
    private ExecutorService mapMatchingTaskPoolExecutor;

    private List<CommunityInstruction> rawInstructions;
    private CommunityInstructionProcessor rawInstructionsprocessor;

    public CommunityEventsManager() {
        stopped = true;
        currentUserName = null;
        mergeHandler = new Handler(Looper.getMainLooper());

    }

    public void onEvent(CommunityEvents eventsAvailable) {
        rawInstructions = eventsAvailable.getListCommunityInstructions();
        if (rawInstructions == null) {
            // A null list clears the matched map directly, without posting a bus event.
            mapMatchedInstructions = null;
        } else {
            mapMatchInstructions();
        }
    }

    public void onEvent(String communityUserName) {
        setCurrentUserName(communityUserName);
    }

    public void setCommunityInstructionProcessor(CommunityInstructionProcessor inProcessor) {
        rawInstructionsprocessor = inProcessor;
        // Re-runs matching so raw instructions received before the processor was set still get
        // processed.
        mapMatchInstructions();
    }

    private void mapMatchInstructions() {
        if (stopped) {
            // A single thread runs queued matchings one at a time in submission order, so their
            // results reach the handler in that same order.
            mapMatchingTaskPoolExecutor = Executors.newSingleThreadExecutor();
            stopped = false;
        }
        mapMatchingTaskPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Copied to locals so the null check and the processing see the same values even
                // if clean nulls the fields in the meantime.
                List<CommunityInstruction> instructions = rawInstructions;
                CommunityInstructionProcessor processor = rawInstructionsprocessor;
                if (instructions != null && processor != null) {
                    List<CommunityBaseInstruction> newMapMatchedInstructions =
                            processor.mapMatchAndConvertCommunityInstructions(
                                    instructions);
                    postSetMapMatchedInstructions(newMapMatchedInstructions);
                }
            }
        });
    }

    public List<CommunityBaseInstruction> getCurrentMapMatchedInstructions(MapMatchingReport report) {
        // Requires a processor that has been set and not cleared by clean since.
        return rawInstructionsprocessor.maskUselessInstructionsWithReport(getMapMatchedInstructions(), report);
    }

    public synchronized void qualifyInstrution(MapMatchingReport report){
        rawInstructionsprocessor.updateQualifiable(getMapMatchedInstructions(), report, getCurrentUserName());
    }

    private void postSetMapMatchedInstructions(final List<CommunityBaseInstruction> newInstructions) {
        mergeHandler.post(new Runnable() {
            @Override
            public void run() {
                updateMapMatchedInstructions(newInstructions);
                BusProvider.getInstance().post(new NewMapMatchedInstructionsEvent(newInstructions));
            }
        });
    }

    /**
     * Returns a new list on every call, empty when nothing is matched, so callers never hold the
     * map's values view.
     */
    ArrayList<CommunityBaseInstruction> getMapMatchedInstructions() {
        ArrayList<CommunityBaseInstruction> result = new ArrayList<>();
        if (mapMatchedInstructions != null && mapMatchedInstructions.size() != 0) {
            result = new ArrayList<>(mapMatchedInstructions.values());
        }
        return result;
    }

    private void setMapMatchedInstructions(Map<Long, CommunityBaseInstruction> mergedInstructions) {
        mapMatchedInstructions = mergedInstructions;
    }

    /**
     * Synchronized with qualifyInstrution, so qualification does not interleave with replacing the
     * map.
     */
    private synchronized void updateMapMatchedInstructions(List<CommunityBaseInstruction> newMapMatchedInstructions) {
        Map<Long, CommunityBaseInstruction> mergedInstructions = new HashMap<>();
        for(CommunityBaseInstruction instruction : newMapMatchedInstructions){
            // On the first merge the old map is null and nothing is carried over. If two new
            // instructions share a POI id, the later one replaces the earlier in the merged map.
            mergeQualifiable(mapMatchedInstructions, instruction);
            mergedInstructions.put(instruction.getPoiId(), instruction);
        }
        setMapMatchedInstructions(mergedInstructions);
    }

    public void mergeQualifiable(Map<Long, CommunityBaseInstruction> oldInstructions, CommunityBaseInstruction newInstruction) {
        if(oldInstructions != null && newInstruction != null) {
            // Null when the POI was not in the previous result, and that null is passed on to
            // updateQualifiable.
            CommunityBaseInstruction oldInstruction = oldInstructions.get(newInstruction.getPoiId());
            newInstruction.updateQualifiable(oldInstruction);
        }
    }

    public void clean() {
        // Drops merges still queued on the main thread, so results computed before cleaning are
        // not applied.
        mergeHandler.removeCallbacksAndMessages(null);
        rawInstructions = null;
        rawInstructionsprocessor = null;
        if (mapMatchingTaskPoolExecutor != null) {
            mapMatchingTaskPoolExecutor.shutdownNow();
        }
        stopped = true;
    }

    public void destroy() {
        clean();
        mapMatchedInstructions = null;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public void setCurrentUserName(String communityUserName) {
        currentUserName = communityUserName;
    }
}
