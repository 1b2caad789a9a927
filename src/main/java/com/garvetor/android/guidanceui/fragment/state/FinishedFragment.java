/*
 * Arrival screen: the header map is centered on the itinerary's end point, the zoom controls are
 * removed and the header shows the destination-reached text. Each snapshot then moves the
 * current-position marker, and the first snapshot also speaks the end message once if voice is on.
 * alreadyPlayed is carried across recreation only if the host calls onSaveState and
 * onRestoreInstanceState.
 */
package com.garvetor.android.guidanceui.fragment.state;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvetor.android.catalogui.util.TextToSpeechPlayer;
import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.fragment.MapFragmentWithHeader;
import com.garvetor.android.guidanceui.listener.SnapshotListener;
import com.garvetor.android.guidanceui.utils.ItineraryUtils;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.SpeechMessage;

public class FinishedFragment extends MapFragmentWithHeader implements SnapshotListener {

    private static final String MESSAGE_PLAYED = "already_played_message_key";
    /**
     * Passed as the zoom level when centering on the end point.
     */
    private static final int ZOOM_LEVEL_50_M = 16;
    private boolean alreadyPlayed = false;
    boolean isReadyToReceiveData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setContentDescription(getString(R.string.cd_guidance_map));
        // Needs the itinerary set by the parent's init; removeZoomUpAndZoomDownControl then fixes
        // the zoom to the level recorded during init.
        ItineraryUtils.centerMapatEndPointOfItinerary(getMapFrame().getMapView(), itinerary.getItineraryPoints(), ZOOM_LEVEL_50_M);
        removeZoomUpAndZoomDownControl();

        isReadyToReceiveData = true;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        directionView.setText(R.string.destination_atteinte);

    }

    @Override
    public void updateWithSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {

        if (isReadyToReceiveData) {
            final Location location = itiGuidanceSnapshot.getCurrentLocation();
            ItineraryUtils.displayCurrentPosition(mapFrame.getMapView(), location);
        }
        // The flag is set even when voice is off or the message is missing or invalid, so the end
        // message is never spoken on a later snapshot.
        if (!alreadyPlayed) {

            final SpeechMessage message = itiGuidanceSnapshot.getEndMessage();
            if (TextToSpeechPlayer.isVocalActivated(getActivity()) && message != null && message.isValidMessage()) {
                final TextToSpeechPlayer player = TextToSpeechPlayer.getInstance(getActivity());
                player.play(message.getTextToRead());

            }
            alreadyPlayed = true;
        }

    }

    public void onSaveState(Bundle outState) {
        outState.putBoolean(MESSAGE_PLAYED, alreadyPlayed);
    }

    public void onRestoreInstanceState(Bundle outState) {
        // Falls back to the current value when the key is absent.
        alreadyPlayed = outState.getBoolean(MESSAGE_PLAYED, alreadyPlayed);
    }

}
