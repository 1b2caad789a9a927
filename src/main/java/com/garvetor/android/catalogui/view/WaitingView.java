/*
 * Shows a single status panel that switches between a waiting layout and an error layout, both
 * inflated from one layout resource into this view. Every display method first makes the whole
 * view visible, then shows one of the two containers and hides the other, so only one message is
 * ever on screen. Waiting messages differ only in whether the progress indicator is shown. Callers
 * pass string resource ids, which are resolved here before the shared private methods set the
 * text.
 */
package com.garvetor.android.catalogui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetor.android.catalogui.R;
import com.garvetor.android.catalogui.domain.InformationLevel;
import com.garvetor.android.catalogui.domain.WaitingMessage;

public class WaitingView extends LinearLayout {

    /**
     * Container of the waiting label and progress indicator; it is shown exactly when
     * errorParentView is hidden.
     */
    private final View waitingMessageView;
    private final View errorParentView;

    public WaitingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated children become children of this LinearLayout and
        // findViewById on this view can find them.
        LayoutInflater.from(context).inflate(R.layout.view_waiting, this, true);
        waitingMessageView = findViewById(R.id.waiting_message_container);
        errorParentView = findViewById(R.id.error_message_container);
    }

    public void displayWaitingView(int messageId) {
        configureWaitingView(VISIBLE, messageId);
    }

    public void displayLocalisationWaitingMessage(int messageId) {
        configureWaitingView(GONE, messageId);
    }

    /**
     * Resolves the resource id to text; the int argument is a View visibility constant (VISIBLE or
     * GONE) for the progress indicator.
     */
    private void configureWaitingView(int isProgressBarVisibleStatus, int messageId) {
        String message = getResources().getString(messageId);
        configureWaitingView(isProgressBarVisibleStatus, message);
    }

    private void configureWaitingView(int progressWaitingVisibilityStatus,
                                      String waitingMessage) {
        // The view itself is made visible too, so a call after the panel was hidden brings it
        // back.
        setVisibility(VISIBLE);
        waitingMessageView.setVisibility(VISIBLE);
        errorParentView.setVisibility(GONE);
        TextView labelWaiting = (TextView) findViewById(R.id.label_waiting);
        View progressWaintingView = findViewById(R.id.progress_waiting);
        progressWaintingView.setVisibility(progressWaitingVisibilityStatus);
        labelWaiting.setText(waitingMessage);
    }

    public void displayErrorMessage(int messageId) {
        String message = getResources().getString(messageId);
        displayErrorMessage(message);
    }

    /**
     * Mirror image of configureWaitingView: the error container is shown and the waiting container
     * is hidden.
     */
    private void displayErrorMessage(String message) {
        setVisibility(VISIBLE);
        errorParentView.setVisibility(VISIBLE);
        waitingMessageView.setVisibility(GONE);
        TextView labelMessage = (TextView) findViewById(R.id.label_waiting_error);
        labelMessage.setText(message);
    }

    /**
     * Maps the message level to a layout: ERROR shows the error panel, WAITING shows text with
     * progress, INFO shows text without progress; any other level leaves the view unchanged.
     */
    private void displayMessage(WaitingMessage msg, String message) {
        if (msg.getLevel() == InformationLevel.ERROR)
            displayErrorMessage(message);
        if (msg.getLevel() == InformationLevel.WAITING)
            configureWaitingView(VISIBLE, message);
        if (msg.getLevel() == InformationLevel.INFO)
            configureWaitingView(GONE, message);
    }

    /**
     * The first id is required, and an empty array throws ArrayIndexOutOfBoundsException; a second
     * id's text is appended with no separator, and any further ids are ignored.
     */
    public void displayMessage(WaitingMessage msg, int... messageId) {
        String message = getResources().getString(messageId[0]);
        if (messageId.length > 1)
            message += getResources().getString(messageId[1]);
        displayMessage(msg, message);
    }

    /**
     * Applies one text colour to both the waiting label and the error label, and the background
     * colour to the whole view.
     */
    public void setWaitingColor(int labelColor, int backgroundColor) {
        TextView labelWaiting = (TextView) findViewById(R.id.label_waiting);
        labelWaiting.setTextColor(labelColor);
        TextView errorTextView = (TextView) findViewById(R.id.label_waiting_error);
        errorTextView.setTextColor(labelColor);
        setBackgroundColor(backgroundColor);
    }
}
