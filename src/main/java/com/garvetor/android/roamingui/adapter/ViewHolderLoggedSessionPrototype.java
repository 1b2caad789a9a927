/*
 * Binds one logged session row (its id and formatted timestamp) and lets the user upload it
 * through LoggingFacade, swapping the button for a progress bar while the upload runs. A holder is
 * reused for other sessions, so it tracks both the session it shows and the session it is
 * uploading and compares them by reference. onUploadFinished restores the button only when the
 * finished upload matches the displayed session.
 */
package com.garvetor.android.roamingui.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvetor.android.catalogui.adapter.AbstractViewHolder;
import com.garvetor.android.mapmatching.logging.LoggingFacade;
import com.garvetor.android.mapmatching.logging.UploadSessionListener;
import com.garvetor.android.mapmatching.utils.DateUtils;
import com.garvetor.android.roamingcore.domain.logging.LogSession;
import com.garvetor.android.roamingui.R;

import java.util.Date;

/**
 * Prototype holder: copy() returns a fresh instance with no views bound. An upload's callbacks
 * change the row only while it still shows the session that upload started for.
 */
public class ViewHolderLoggedSessionPrototype extends AbstractViewHolder<LogSession> {


    private TextView mTxtLoggedSession;
    private Button mBtnLoggedSession;
    private TextView mTxtDateSession;
    private ProgressBar mProgressBar;
    /**
     * Session bound by the latest setContent.
     */
    private LogSession mSession;
    /**
     * Session whose upload this holder started and that has not yet reported back; null when there
     * is none.
     */
    private LogSession mUploadingSession;


    @Override
    protected void initViews(View rootView) {
        mTxtLoggedSession = ((TextView) rootView.findViewById(R.id.txt_logged_session));
        mBtnLoggedSession = ((Button) rootView.findViewById(R.id.btn_logged_session));
        mTxtDateSession = ((TextView) rootView.findViewById(R.id.txt_date_session));
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBarSession);
    }

    @Override
    public void setContent(Resources res, int position, final LogSession session) {
        mSession = session;
        // Reference comparison. A row rebound to another session shows its button even while an
        // earlier upload from this holder is still running. A row rebound to the uploading session
        // shows the progress bar again.
        showProgressBar(session == mUploadingSession);
        mTxtLoggedSession.setText(String.valueOf(session.getId()));

        // The timestamp is passed to Date as milliseconds and formatted with the DateUtils
        // pattern.
        String dateFormat = DateUtils.getDateFormat_yyyyMMddHHmmss().format(new Date(session.getTimestamp()));
        mTxtDateSession.setText(dateFormat);

        mBtnLoggedSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as showProgressBar(true). The button stays hidden until the upload of that
                // session ends, and only if the row still shows it.
                mUploadingSession = session;
                mProgressBar.setVisibility(View.VISIBLE);
                mBtnLoggedSession.setVisibility(View.INVISIBLE);
                LoggingFacade.getInstance().uploadSessionToNavTools(getContext(), session, new UploadSessionListener() {
                    @Override
                    public void uploadErreur(String string) {
                        // Errors and success end the same way; the error message is not shown.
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
    public AbstractViewHolder<LogSession> copy() {
        return new ViewHolderLoggedSessionPrototype();
    }

    private void onUploadFinished(LogSession session) {
        // Clears the marker only if no newer upload from this holder has replaced it. Example:
        // upload A starts, the row is rebound and upload B starts, then A finishes;
        // mUploadingSession stays B.
        if (mUploadingSession == session) {
            mUploadingSession = null;
        }
        // If the row now shows another session, its visibility is left as setContent set it.
        if (mSession == session) {
            showProgressBar(false);
        }
    }

    private void showProgressBar(boolean show) {
        if (show) {
            mProgressBar.setVisibility(View.VISIBLE);
            mBtnLoggedSession.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.INVISIBLE);
            mBtnLoggedSession.setVisibility(View.VISIBLE);
        }
    }
}
