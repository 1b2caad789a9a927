package com.telsavel.libguidancecore.android.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsavel.android.libguidancecore.R;
import com.telsavel.libguidancecore.android.domain.logging.VMLogSession;
import com.telsavel.libguidancecore.android.facade.LoggingFacade;
import com.telsavel.libguidancecore.android.util.DateUtils;

import java.util.Date;

/**
 * class to show a cell of a persisted journey which allow the upload
 * 
 * 
 */
public class ViewHolderLoggedSessionPrototype extends AbstractViewHolder<VMLogSession> {

  /**
   * Session text
   */
  private TextView mTxtLoggedSession;
  
  private TextView mTxtDateSession;

  /**
   * Session upload button
   */
  private Button mBtnLoggedSession;
  
  /**
   * Progress bar witch show during the journey upload
   */
  private ProgressBar mProgressBar;

  /**
   * Session currently shown by this row
   */
  private VMLogSession mSession;

  /**
   * Session whose upload was last started from this row, or null
   */
  private VMLogSession mUploadingSession;

  
  @Override
  protected void initViews(View rootView) {
    // Views are looked up once per inflated row, and setContent reuses these references.
    mTxtLoggedSession = (TextView) rootView.findViewById(R.id.txt_logged_session);
    mBtnLoggedSession = (Button) rootView.findViewById(R.id.btn_logged_session);
    mTxtDateSession = (TextView) rootView.findViewById(R.id.txt_date_session);
    mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBarSession);
  }

  @Override
  public void setContent(Resources res, final int position, final VMLogSession session) {

    // Initialize textViews with BO.
    mSession = session;
    showProgressBar(session == mUploadingSession);
    mTxtLoggedSession.setText(session.getDestinationName());
    
    // The timestamp goes to Date(long), so it is read as milliseconds since the epoch.
    mTxtDateSession.setText(DateUtils.getDateFormat_yyyyMMddHHmmss().format(new Date(session.getTimestamp())));
    // Add onclick on the button upload, to change the view with a progress bar.
    mBtnLoggedSession.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // The button is hidden and the bar shown before the upload starts. When the upload ends,
        // the button is restored only if this row still shows that session. The click listener is
        // replaced on every setContent call, so a recycled row uploads its current session.
        mUploadingSession = session;
        showProgressBar(true);
        // Uses the context the adapter set when this row was created.
        LoggingFacade.getInstance().uploadSessionToItiTools(ViewHolderLoggedSessionPrototype.this.getContext(), session, new LoggingFacade.UploadSessionListener() {

          @Override
          public void uploadErreur(String ex) {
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
    // Returns a fresh holder with no view references. The adapter sets context, root and views on
    // it afterwards.
    return new ViewHolderLoggedSessionPrototype();
  }

  /**
   * Restores the upload button if this row still shows the finished session
   * @param session VMLogSession
   */
  private void onUploadFinished(VMLogSession session) {
    if (mUploadingSession == session) {
      mUploadingSession = null;
    }
    if (mSession == session) {
      showProgressBar(false);
    }
  }

  /**
   * Method which change the view with ProgressBar or with the button upload
   * @param showProgessBar boolean
   */
  private void showProgressBar(boolean showProgessBar) {
    // INVISIBLE rather than GONE keeps the hidden widget's space, so the row does not shift
    // between the two states.
    if (showProgessBar) {
      mProgressBar.setVisibility(View.VISIBLE);
      mBtnLoggedSession.setVisibility(View.INVISIBLE);
    } else {
      mProgressBar.setVisibility(View.INVISIBLE);
      mBtnLoggedSession.setVisibility(View.VISIBLE);
    }
  }

}
