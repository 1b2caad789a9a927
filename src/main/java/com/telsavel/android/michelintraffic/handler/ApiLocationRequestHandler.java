package com.telsavel.android.michelintraffic.handler;

import android.content.Intent;
import android.os.Parcelable;
import android.widget.Toast;

import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.activity.AmbiguityActivity;
import com.telsavel.android.michelintraffic.activity.DestinationActivity;
import com.telsavel.android.michelintraffic.activity.ResumeItineraryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * GeoCodingApi handler
 */
public class ApiLocationRequestHandler implements APIRequest.APIRequestHandler<List<APILocation>> {
    /**
     * The associated activity
     */
    private final DestinationActivity activity;

    /**
     * Constructs a new ApiLocationRequestHandler for the given Activity
     *
     * @param activity the destination activity
     */
    public ApiLocationRequestHandler(DestinationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(APIRequest<List<APILocation>> request, List<APILocation> apiLocations) {
        // The search progress dialog is dismissed first, whatever the outcome.
        this.cancelSearchProgressDialog();

        // A null list leaves nothing on screen after the dialog is dismissed.
        if (apiLocations != null) {
            int locationSize = apiLocations.size();
            // Several matches open the ambiguity screen so the user can choose. Exactly one match
            // goes straight to the itinerary. None shows a toast.
            if (locationSize > 1) {
                startDesambiguation(apiLocations);
            }
            if (locationSize == 1) {
                startItinerary(apiLocations);
            }
            if (locationSize == 0) {
                showToastMessage(R.string.nodestinationresults);
            }
        }
    }

    /**
     * Start itinerary screen to compute the itinerary
     *
     * @param responseObject the result of the api call
     */
    private void startItinerary(List<APILocation> responseObject) {
        APILocation location = responseObject.get(0);
        Intent intent = new Intent(activity, ResumeItineraryActivity.class);
        // This extra key must match the one the receiving activity reads.
        intent.putExtra("com.garvetor.android.android.core.key_destination", location);
        activity.startActivity(intent);
    }

    /**
     * start desambiguisation screen to propose multiple sollution
     *
     * @param responseObject the result of the api call
     */
    private void startDesambiguation(List<APILocation> responseObject) {
        Intent intent = new Intent(activity, AmbiguityActivity.class);
        // The cast requires the list to actually be an ArrayList; any other List implementation
        // throws ClassCastException.
        intent.putParcelableArrayListExtra("com.garvetor.android.android.core.key_.apilocations", (ArrayList<? extends Parcelable>) responseObject);
        activity.startActivity(intent);
    }

    @Override
    public void onCancel(APIRequest<List<APILocation>> request) {
        this.cancelSearchProgressDialog();
    }

    @Override
    public void onError(APIRequest<List<APILocation>> request, Exception exception) {
        this.cancelSearchProgressDialog();
        // Every error is reported to the user as a network problem.
        showToastMessage(R.string.dialog_enable_network);
    }

    private void cancelSearchProgressDialog() {
        this.activity.cancelSearchProgressDialog();
    }

    /**
     * Show a toast with the given message
     *
     * @param messageId the id of the message
     */
    private void showToastMessage(int messageId) {
        Toast t = Toast.makeText(activity, messageId, android.widget.Toast.LENGTH_LONG);
        t.setGravity(android.view.Gravity.CENTER, 0, 0);
        t.show();
    }
}
