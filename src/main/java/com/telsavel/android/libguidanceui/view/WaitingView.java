/*
 * A panel that shows either a waiting state, with a progress bar and text, or an error panel,
 * using an inflated layout. Each display method first makes this view visible, then switches its
 * children: the error panel replaces the waiting area, while the GPS error reuses the waiting
 * area's text with the progress bar hidden. Messages are passed as string resource ids and set on
 * TextViews that are looked up on every call.
 */
package com.telsavel.android.libguidanceui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavel.android.libguidanceui.R;

/**
 * View that displays a waiting view or a error message view.
 * 
 */
public class WaitingView extends LinearLayout {

    private final View waitingMessageView;
    private final View errorParentView;
    private final View progressBarView;

    public WaitingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view lets the findViewById calls here and in the display methods find
        // the layout's children.
        LayoutInflater.from(context).inflate(R.layout.view_waiting_resume_itinerary, this, true);

        // retrieve view
        this.waitingMessageView = findViewById(R.itinerary.waiting_view);
        this.errorParentView = findViewById(R.itinerary.waiting_error_view);
        this.progressBarView = findViewById(R.itinerary.progressBar);
    }

    public void displayErrorMessage(final int idMessage) {
        // hide waiting view
        setVisibility(VISIBLE);
        errorParentView.setVisibility(VISIBLE);
        waitingMessageView.setVisibility(GONE);
        
        // display error message
        final TextView errorMessageView = (TextView) findViewById(R.itinerary.tv_unable_to_find_location);
        errorMessageView.setText(idMessage);
    }
    
    /**
     * Shows the message in the waiting area's progressText without a spinner, instead of in the
     * error panel.
     */
    public void displayGPSErrorMessage(final int idMessage) {
        // hide progress bar
        setVisibility(VISIBLE);
        waitingMessageView.setVisibility(VISIBLE);
        errorParentView.setVisibility(GONE);
        progressBarView.setVisibility(View.GONE);
        
        // display error message
        final TextView errorMessageView = (TextView) findViewById(R.itinerary.progressText);
        errorMessageView.setText(idMessage);
    }

    /**
     * Makes the progress bar visible again, which undoes its hiding by displayGPSErrorMessage when
     * the same view is reused.
     */
    public void displayWaitingView(final int ressourceText) {
        // show waiting view
        
        setVisibility(VISIBLE);
        waitingMessageView.setVisibility(VISIBLE);
        errorParentView.setVisibility(GONE);
        progressBarView.setVisibility(View.VISIBLE);
        
        // display text
        final TextView progressTextView = (TextView) findViewById(R.itinerary.progressText);
        progressTextView.setText(ressourceText);
    }

}
