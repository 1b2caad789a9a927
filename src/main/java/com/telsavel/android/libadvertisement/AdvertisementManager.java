package com.telsavel.android.libadvertisement;

import android.app.Activity;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ViewGroup;

/**
 * Advertisement Manager base class.
 */
public class AdvertisementManager {

    /**
     * @hide
     * Logging Tag.
     */
    public static final String ADVERTISEMENT_LIBRARY_TAG = "AdvertisementLibrary";

    /**
     * Timeout in milliseconds (10 s) to deal with the latency of the smartadserver network.
     */
    public static final int AD_TIMEOUT = 10000;

    /**
     * Timeout in milliseconds (10 s) to deal with the latency of the smartadserver network.
     */
    public static final int AD_TIMEOUT_BANNER = 10000;

    /**
     * Advertisement type : fullscreen interstitial ad.
     */
    public static final int AD_TYPE_INTERSTITIAL = 0;

    /**
     * Advertisement type : banner ad.
     */
    public static final int AD_TYPE_BANNER = 1;

    /**
     * Value for the interstitial timeout indicating no time out.
     */
    public static final long NO_INTERSTITIAL_TIMEOUT = -1L;
    /**
     * Listener used to notify {@link AdvertisementManager} asynchronous events. These events include the lifecycle of the manager,
     * and notification that an error occurred during loading an ad.
     */
    public interface AdvertisementManagerListener {

        /**
         * Notify that the loading of the advertisement has been finished.
         *
         * @param manager Reference to the AdvertisementManager.
         */
        void onAdReceived(AdvertisementManager manager);

        /**
         * Notify that the ad loading failed.
         *
         * @param manager Reference to the AdvertisementManager.
         */
        void onAdFailed(AdvertisementManager manager);

        /**
         * Notify that an ad appeared.
         *
         * @param manager Reference to the AdvertisementManager.
         */
        void onAdShown(AdvertisementManager manager);

        /**
         * Notify that an ad disappeared.
         *
         * @param manager Reference to the AdvertisementManager.
         */
        void onAdRemoved(AdvertisementManager manager);
    }

    /**
     * Activity hosting the advertisement.
     */
    protected Activity activity;
    /**
     * Root view to display the banner.
     */
    protected ViewGroup advertisementView;
    /**
     * Current listener.
     */
    protected AdvertisementManagerListener listener;
    /**
     * Flag indicating that the application is on foreground.
     */
    private boolean isAppOnForeground = false;
    /**
     * Time out in milliseconds after which a received interstitial is no longer notified.
     * {@link AdvertisementManagerListener#onAdReceived}
     */
    private long interstitialTimeout = NO_INTERSTITIAL_TIMEOUT;
    /**
     * Flag hasPresentedUndismissableInterstitial indicating that an undismissable interstitial has been already presented.
     */
    protected static boolean hasPresentedUndismissableInterstitial;
    /**
     * Runnable called when the end of the advertisement is reached.
     */
    protected Runnable endAdvertRunnable;
    /**
     * Indicates that the ad has loaded.
     */
    private boolean isAdReceived;
    /**
     * Indicates that the timeout has been exceeded.
     */
    private boolean isTimeOutExceeded;
    /**
     * Handler from which the timeout runnable is removed.
     */
    private Handler timeOutHandler;
    /**
     * Handler on which the timeout runnable is posted.
     */
    private Handler handler;
    /**
     * Runnable Object used to terminate the waiting of the {@link AdvertisementManagerListener#onAdReceived} listener
     * by assigning the flag isTimeoutExceeded.
     */
    private Runnable timeOutInterstitialRunnable;

    /**
     * Constructor.
     */
    AdvertisementManager() {

        // The flag is static, so creating any manager clears it for every manager, not only this
        // one.
        hasPresentedUndismissableInterstitial = false;
    }

    /**
     * Convert a height in density independent pixels (dp) to pixels.
     *
     * @param heightInPixel Height in dp.
     * @return the Height in pixels
     */
    public int getDIPHeight(int heightInPixel) {

        // With a display density of 2.0, 50 dp gives 100 px; the cast drops any fraction. The
        // activity must be set first, which AdvertisementProvider does after construction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInPixel, activity.getResources().getDisplayMetrics());
    }

    /**
     * Request advertisement
     *
     * @param pAdvertisementType Type of possible advertisement.
     */
    public void requestAdvertisement(int pAdvertisementType) {

        // The base class only arms the interstitial timer. Subclasses call this before starting
        // their load, so the timer is running before any load callback can arrive.
        launchInterstitialDisplayTimerHandler();
    }

    /**
     * Get the presentation status of an undismissable interstitial.
     *
     * @return true if there was a presentation, else false.
     */
    public boolean hasPresentedInterstitial() {

        return hasPresentedUndismissableInterstitial;
    }

    /**
     * @hide
     * Convenience method for calling the LifeCycle of an activity containing an ad.
     */
    public void onActivityStart() {

        // The flag starts false, so onActivityStart must be called before an ad arrives or
        // onAdReceived is never sent.
        isAppOnForeground = true;
    }

    /**
     * @hide
     * Convenience method for calling the LifeCycle of an activity containing an ad.
     */
    public void onActivityResume() {

        // Nothing to do
    }

    /**
     * @hide
     * Convenience method for calling the LifeCycle of an activity containing an ad.
     */
    public void onActivityPause() {

        // Nothing to do
    }

    /**
     * @hide
     * Convenience method for calling the LifeCycle of an activity containing an ad.
     */
    public void onActivityStop() {

        // While stopped, received ads are dropped by shouldDisplayInterstitial rather than queued.
        isAppOnForeground = false;
    }

    /**
     * @hide
     * Convenience method for calling the LifeCycle of an activity containing an ad
     */
    public void onActivityDestroy() {

        // The handler exists only after a timer was launched with a timeout other than -1.
        // Clearing the listener makes later SDK callbacks notify nobody.
        if ((handler != null) && (endAdvertRunnable != null)) {
            handler.removeCallbacks(endAdvertRunnable);
        }
        listener = null;
    }

    /**
     * Get the current listener for an AdvertisementManager.
     *
     * @return The current listener.
     */
    public AdvertisementManagerListener getListener() {

        return listener;
    }

    /**
     * Set an {@link AdvertisementManagerListener} to be notified of {@link AdvertisementManager} asynchronous events.
     *
     * @param listener Listener to notify.
     */
    public void setListener(final AdvertisementManagerListener listener) {

        this.listener = listener;
    }

    /**
     * @param pAdvertisementType Type of advertisement (banner or interstitial)
     * @hide
     * Notify the listener of this object that an ad has been received.
     */
    protected void notifyOnAdvertisementManagerReceivedAd(final int pAdvertisementType) {

        // The type argument is not checked, so banners are subject to the same timeout and
        // foreground rules. When the check fails the ad is dropped silently and isAdReceived stays
        // false.
        if ((listener != null) && shouldDisplayInterstitial()) {
            listener.onAdReceived(this);
            // Set after notifying, so a timeout runnable that is still pending no longer marks the
            // timeout as exceeded.
            isAdReceived = true;
        }
    }

    /**
     * @return true if the Interstitial Ad should be displayed.
     */

    private boolean shouldDisplayInterstitial() {

        return !isTimeOutExceeded && isAppOnForeground;
    }

    /**
     * @param pAdvertisementType Type of advertisement (banner or interstitial)
     * @hide
     * Notify the listener of this object that an ad loading has failed.
     */
    protected void notifyOnAdvertisementManagerFailedToLoadAd(final int pAdvertisementType) {

        // Failures are forwarded whatever the foreground or timeout state.
        if (listener != null) {
            listener.onAdFailed(this);
        }
    }

    /**
     * Notify the listener of this object that an ad is presented.
     *
     * @param pAdvertisementType Type of advertisement (banner or interstitial)
     */
    protected void notifyOnAdvertisementManagerPresentAd(final int pAdvertisementType) {

        if (listener != null) {
            listener.onAdShown(this);
        }
    }

    /**
     * Notify the listener of this object that an ad is removed.
     *
     * @param pAdvertisementType Type of advertisement (banner or interstitial)
     */
    protected void notifyOnAdvertisementManagerRemoveAd(final int pAdvertisementType) {

        if (listener != null) {
            listener.onAdRemoved(this);
        }
    }

    /**
     * Show advertisement
     *
     * @param rootView The rootView to display the banner
     */
    public void showAdvertisement(final ViewGroup rootView) {

    }

    /**
     * Set the interstitial timeout.
     *
     * @param interstitialTimeOut in milliseconds before interstitial timeout
     */
    public void setInterstitialTimeout(final long interstitialTimeOut) {

        interstitialTimeout = interstitialTimeOut;
    }

    /**
     * Launch the handler to display the current interstitial.
     */
    public void launchInterstitialDisplayTimerHandler() {

        // Only -1 disables the timer, and it is the default until setInterstitialTimeout is
        // called. Any other value posts one, including 0, which fires on the next pass of the
        // message loop.
        if (interstitialTimeout != NO_INTERSTITIAL_TIMEOUT) {
            // Cancels the previous timer and resets both flags, so each request starts from a
            // clean state.
            removeInterstitialTimeoutHandler();
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, normally the UI thread.
            handler = new Handler();
            timeOutHandler = handler;
            timeOutInterstitialRunnable = new Runnable() {
                @Override
                public void run() {
                    // With a 5000 ms timeout and an ad received at 6000 ms, the flag is set first
                    // and the ad is never reported.
                    if (!isAdReceived) {
                        isTimeOutExceeded = true;
                    }
                }
            };
            handler.postDelayed(timeOutInterstitialRunnable, interstitialTimeout);
        }
    }

    /**
     * Remove the interstitial handler. Stop the internal runnable which can display the interstitial ad.
     */
    public void removeInterstitialTimeoutHandler() {
        if ((timeOutHandler != null) && (timeOutInterstitialRunnable != null)) {
            timeOutHandler.removeCallbacks(timeOutInterstitialRunnable);
        }
        // Both flags are reset even when no timer was ever posted.
        isTimeOutExceeded = false;
        isAdReceived = false;
    }
}
