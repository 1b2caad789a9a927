/*
 * Binds one logged session to a list row showing its name, its timestamp as a date and time, and
 * an upload button, and lets the user upload that session through LoggingFacade. setContent
 * records the bound session in mSession and uses mUploadingSession to choose between the progress
 * bar and the button. Both upload outcomes go to onUploadFinished, which clears the uploading mark
 * and restores the button, comparing sessions by reference.
 */
package com.garvetor.android.guidanceui.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvetor.android.catalogui.adapter.AbstractViewHolder;
import com.garvetor.android.guidancecore.domain.logging.VMLogSession;
import com.garvetor.android.guidanceui.R;
import com.garvetor.android.mapmatching.logging.LoggingFacade;
import com.garvetor.android.mapmatching.logging.UploadSessionListener;
import com.garvetor.android.mapmatching.utils.DateUtils;

import java.util.Date;

/**
 * Prototype holder: copy() makes a fresh instance for each row. An upload result changes the row
 * only while it still shows the uploaded session.
 */
public class ViewHolderLoggedSessionPrototype extends AbstractViewHolder<VMLogSession> {

    private TextView mTxtLoggedSession;
    private Button mBtnLoggedSession;
    private TextView mTxtDateSession;
    private ProgressBar mProgressBar;
    /**
     * Session the row shows now; replaced on every setContent, so a late upload callback can tell
     * whether its row was rebound.
     */
    private VMLogSession mSession;
    /**
     * Session whose upload this holder started and that has not reported back; null otherwise.
     */
    private VMLogSession mUploadingSession;

    @Override
    protected void initViews(final View rootView) {
        mTxtLoggedSession = (TextView) rootView.findViewById(R.id.txt_logged_session);
        mBtnLoggedSession = (Button) rootView.findViewById(R.id.btn_logged_session);
        mTxtDateSession = (TextView) rootView.findViewById(R.id.txt_date_session);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBarSession);
    }

    @Override
    public void setContent(Resources res, int position, final VMLogSession session) {
        mSession = session;
        // The progress bar shows only for the very same object being uploaded; an equal but
        // distinct session shows the button.
        showProgressBar(session == mUploadingSession);
        mTxtLoggedSession.setText(session.getDisplayName());
        // getTimestamp is read as milliseconds since the epoch, which is what the Date constructor
        // takes.
        mTxtDateSession.setText(DateUtils.getDateFormat_yyyyMMddHHmmss().format(new Date(session.getTimestamp())));
        // Each bind installs a new listener that captures the session bound now, so a click
        // uploads what the row displays.
        mBtnLoggedSession.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button stays hidden until the upload of that session ends, and only if the
                // row still shows it, so the same row cannot start a second upload meanwhile.
                mUploadingSession = session;
                mProgressBar.setVisibility(View.VISIBLE);
                mBtnLoggedSession.setVisibility(View.INVISIBLE);

                // The callbacks pass the captured session, not mSession, so the result is matched
                // to the clicked session even after a rebind.
                LoggingFacade.getInstance().uploadSessionToItiTools(getContext(), session, new UploadSessionListener() {
                    @Override
                    public void uploadErreur(String string) {
                        onUploadFinished(session);
                    }

                    @Override
                    public void uploadOK() {
                        onUploadFinished(session);
                    }
                });
            }
        });
    }

    @Override
    public AbstractViewHolder<VMLogSession> copy() {
        return new ViewHolderLoggedSessionPrototype();
    }

    /**
     * Example: the row uploads S1, is rebound to S2, then S1 finishes; the uploading mark is
     * cleared but mSession is S2, so S2's views are left alone.
     */
    private void onUploadFinished(VMLogSession session) {
        if (mUploadingSession == session) {
            mUploadingSession = null;
        }
        if (mSession == session) {
            showProgressBar(false);
        }
    }

    private void showProgressBar(boolean b) {
        if (b) {
            mProgressBar.setVisibility(View.VISIBLE);
            mBtnLoggedSession.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.INVISIBLE);
            mBtnLoggedSession.setVisibility(View.VISIBLE);
        }
    }
}
