package com.telsavel.android.michelintraffic.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvetor.android.catalogui.util.NavigationTracker;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.pub.PubFacade;
import com.telsavel.android.michelintraffic.utils.PreferenceUtils;

/**
 * Fragment used display slashscreen and ads.
 * 
 *
 */
public class SplashPubFragment extends Fragment implements Handler.Callback {

    /** Name of this fragment. */
    public static String NAME = "SplashPubFragment";

    /**
     * Handler message codes: the splash ends first, then the ad if one is shown.
     */
    private static final int SPLASH_FINISH = 1;
    private static final int PUB_FINISH = 2;

    /**
     * The splash lasts 2000 ms and a shown ad 10000 ms more, so the map is reached after at most
     * about 12 s.
     */
    private static final long SLASH_DELAYED = 2000;

    private static final long PUB_DELAYED = 10000;

    /** Used to wait slashscreen and pub end. */
    private Handler handler;

    /** Listener used to return to the map.*/
    private SplashPubCloseListener pubCloseListener;
    
    /**
     * Set once the user leaves via close or an ad click, so a PUB_FINISH still delivered does not
     * call onBackToMap a second time.
     */
    private boolean isRemoving;

    /** Timers pending when the fragment was paused, restarted on resume. */
    private boolean splashPending;
    private boolean pubPending;
    
    /** Slashscreen view. */
    private View slashView;

    /** Pub parent view. */
    private View pubParentView;

    /** Pub image. */
    private ImageView pubImageView;

    /** Close icon. */
    private View closeIcon;

    private View.OnClickListener onCloseListener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // retrieve slashscreen view
        final View view = inflater.inflate(R.layout.fragment_splash_pub, container, false);
        this.slashView = view.findViewById(R.id.slashscreen);

        // handler used to wait slashscreen and pub end
        this.handler = new Handler(this);

        // retrieve views linked to pub view
        this.pubImageView = (ImageView) view.findViewById(R.id.pub_icon_view);
        this.pubParentView = view.findViewById(R.id.pub_parent);

        // start timer
        sendSlashFinishDelay();

        // retrieve close button view
        this.closeIcon = view.findViewById(R.id.ic_close);

        // retrieve listener used to return to map
        this.pubCloseListener = (SplashPubCloseListener) getActivity();

        // add listener on close button
        onCloseListener = new View.OnClickListener() {
            
            @Override
            public void onClick(final View v) {
                isRemoving = true;
                
                if (handler != null) {
                    // The handler is null after onPause, so a click after pausing skips the
                    // removal.
                    handler.removeMessages(PUB_FINISH);
                }
                
                // Close and ad click both record a user click; an ad that times out does not.
                PreferenceUtils.setUserClickedOnPub(getActivity(), true);
                NavigationTracker.getInstance().logView("advert.close");
                
                // The host activity was cast to SplashPubCloseListener in onCreateView, so it must
                // implement that interface.
                pubCloseListener.onBackToMap();
            }
        };
        
        this.closeIcon.setOnClickListener(onCloseListener);

        this.pubImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View clickedView) {
                PreferenceUtils.setUserClickedOnPub(getActivity(), true);
                NavigationTracker.getInstance().logView("advert.open");

                onPubClicked();
            }
        });

        return view;
    }

    /**
     * Listener Interface
     *
     */
    public interface SplashPubCloseListener {

        /**
         * Send the user on main map.
         */
        public void onBackToMap();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Pending timers are dropped and the handler released; onResume restarts the ones that
        // were pending.
        splashPending = handler.hasMessages(SPLASH_FINISH);
        pubPending = handler.hasMessages(PUB_FINISH);
        handler.removeMessages(PUB_FINISH);
        handler.removeMessages(SPLASH_FINISH);

        handler = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (handler == null) {
            handler = new Handler(this);
            if (splashPending) {
                sendSlashFinishDelay();
            }
            if (pubPending) {
                sendPubFinishDelay();
            }
        }
    }

    // ////////////////////////////////////
    // /// HANDLER
    // ///////////////////////////////////

    private void sendSlashFinishDelay() {
        final Message message = Message.obtain();
        message.what = SPLASH_FINISH;

        handler.sendMessageDelayed(message, SLASH_DELAYED);
    }

    private void sendPubFinishDelay() {
        final Message message = Message.obtain();
        message.what = PUB_FINISH;

        handler.sendMessageDelayed(message, PUB_DELAYED);
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // Once detached, queued messages are dropped instead of touching views or the listener.
        if (getActivity() == null) {
            handler.removeMessages(PUB_FINISH);
            handler.removeMessages(SPLASH_FINISH);
        } else {
            if (msg.what == SPLASH_FINISH) {

            	handler.removeMessages(SPLASH_FINISH);

                // If PubFacade declines or yields no drawable, the splash goes straight to the map
                // with no ad timer.
                if (PubFacade.getInstance().isPubReadyToBeDisplayedAndIncrement(getActivity())) {
                    final Drawable pubDrawable = PubFacade.getInstance().getNinePatchDrawable(getActivity());
                    if (pubDrawable != null) {
                        slashView.setVisibility(View.GONE);
                        pubParentView.setVisibility(View.VISIBLE);
                        pubImageView.setBackgroundDrawable(pubDrawable);

                        NavigationTracker.getInstance().logHidden("advert.show");
                        // Start pub timer.
                        sendPubFinishDelay();
                    } else {
                        // Back to main map.
                        pubCloseListener.onBackToMap();
                    }
                } else {
                    // Back to main map.
                    pubCloseListener.onBackToMap();
                }

                // Started whether or not an ad was shown.
                PubFacade.getInstance().startPubService(getActivity());
            }

            // isRemoving stops a timeout from closing again after the user already left.
            if (msg.what == PUB_FINISH && !isRemoving) {
                pubCloseListener.onBackToMap();
            }
        }
        // Returning false also runs Handler.handleMessage, which does nothing on this plain
        // Handler.
        return false;
    }

    // ////////////////////////////////
    // ///// PUB ////////////////////
    // ///////////////////////////////
    private void onPubClicked() {
        final String url = PreferenceUtils.getTargetUrl(getActivity());
        // With a null or empty URL the click is still logged, but the ad stays and its timer keeps
        // running.
        if (url != null && !url.equals("")) {

            isRemoving = true;
            
            if (handler != null) {
                handler.removeMessages(PUB_FINISH);
            }

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

            pubCloseListener.onBackToMap();
        }
    }

    public boolean isDisplayingPub() {
        // PUB_FINISH is only queued while an ad is visible, so a pending one means the ad is on
        // screen; while paused this is always false.
        return handler != null ? handler.hasMessages(PUB_FINISH) : false;
    }
    
    /**
     * Follows the same path as tapping close; it does nothing before onCreateView has built the
     * listener.
     */
    public void closePub() {
        if (onCloseListener != null) {
            onCloseListener.onClick(closeIcon);
        }
    }
}
