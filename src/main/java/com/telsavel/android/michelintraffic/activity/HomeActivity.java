/*
 * Hosts the home map fragment and runs app startup: background services, push registration, an
 * optional interstitial ad, then a set of post-ad checks. onStart either asks for an interstitial
 * or calls onAdFinished at once. If an ad was asked for, a failure, a removal, or back pressed
 * while one is shown leads to onAdFinished. onAdFinished shows database-upgrade and network
 * messages, registers crash and update checks, and tells the fragment through onPubFinished. The
 * last interstitial time is read from preferences in onCreate, updated on request and on receipt,
 * and written back in onDestroy, so requests are spaced more than fifteen minutes apart.
 */
package com.telsavel.android.michelintraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garvetor.android.alert.util.AlertUtils;
import com.garvetor.android.catalogui.activity.LifeCycleFragmentActivity;
import com.garvetor.android.catalogui.lifecycle.BusLifeCycle;
import com.garvetor.android.catalogui.util.DeviceUtils;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.garvetor.android.guidancecore.facade.VMLoggingOrmFacade;
import com.garvetor.android.guidancecore.service.GuidanceLoggingService;
import com.garvetor.android.mapmatching.domain.LocationWrapper;
import com.garvetor.android.mapmatching.logging.LoggingFacade;
import com.garvetor.android.michelinlocation.service.MockLocationProviderService;
import com.garvetor.android.roamingcore.facade.RoamingLoggingOrmFacade;
import com.garvetor.android.roamingcore.service.RoamingLoggingService;
import com.telsavel.android.libadvertisement.AdvertisementManager;
import com.telsavel.android.libadvertisement.AdvertisementProvider;
import com.telsavel.android.michelintraffic.MSRApplication;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.fragment.HomeMapFragment;
import com.telsavel.android.michelintraffic.rating.AppRatingManager;
import com.telsavel.android.michelintraffic.utils.PreferenceUtils;

import fr.sophiacom.ynp.androidlib.YNPClient;
import fr.sophiacom.ynp.androidlib.notification.YNPDefaultNotificationFactory;

import java.util.Calendar;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.UpdateManager;

public class HomeActivity extends LifeCycleFragmentActivity implements AdvertisementManager.AdvertisementManagerListener {

    /**
     * Saved as false when state is saved, so a recreated activity is not treated as a new launch;
     * an intent extra under the same key can also set it.
     */
    public static final String NEW_LAUNCH = "first_launch";
    /**
     * Time in Miliseconds between two requests interstitial
     */
    private static int TIME_BETWEEN_TWO_ADVERTISEMENT_REQUESTS_IN_MS = 15 * 60 * 1000;

    /**
     * Time in Miliseconds before remove an interstitial if no action to remove it.
     */
    private static long INTERSTITIAL_DISPLAY_TIME_OUT = 10000;

    /**
     * Only decides whether "app.launched" is logged in onCreate.
     */
    private boolean isNewLaunch;
    private AppRatingManager appRatingManager;
    private AdvertisementManager advertisementManager;
    /**
     * Epoch milliseconds of the last interstitial request or receipt; persisted so the spacing
     * survives restarts.
     */
    private long lastInterstitialDisplayTime;

    /**
     * initializeAppRatingManager also stores the manager in appRatingManager, so that field is set
     * as a side effect of registering the lifecycle; onResume still checks it for null.
     */
    @Override
    protected void onSetupLifeCycles() {
        super.onSetupLifeCycles();
        addLifeCycle(new BusLifeCycle());
        addLifeCycle(initializeAppRatingManager());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msr_activity_home);

        // The manager must exist before onStart, which may ask it for an interstitial.
        initAdvertisementManager();

        // Example: started from the launcher with no extras gives true; recreated after rotation
        // reads the saved false.
        isNewLaunch = applicationIsNewlyLaunched(savedInstanceState);

        addFragment();
        if (isNewLaunch) {
            NavigationTracker.getInstance().logView("app.launched");
        }

        AlertUtils.startAlertDownloaderService(this);
        LoggingFacade.getInstance().startLoggingService(this, RoamingLoggingService.class);
        LoggingFacade.getInstance().startLoggingService(this, GuidanceLoggingService.class);

        // Loaded before onStart compares against it in requestAdvertisementInterstitial.
        lastInterstitialDisplayTime = PreferenceUtils.getLastInterstitialDisplayTime(this);

    }

    @Override
    public void onStart() {
        super.onStart();

        // Stop a possibly still running mock location service
        stopFakeLocationService();

        // When opened from a push notification, the opening is reported once and the extra is
        // removed, so a later onStart on the same intent does not report it again.
        if (YNPClient.isThisDeviceSupported(this)) {
            YNPClient.registerApp(this);
            if (YNPDefaultNotificationFactory.isIntentFromNotification(getIntent())) {
                YNPClient.sendOpenedFromNotification(this, getIntent());
                removeYnpExtrasFromIntent();
            }
        }

        // The very first launch only records its time and never requests an ad. Later starts may
        // request one. With no ad requested the post-ad checks run at once, on the first launch
        // before its time is recorded, so that they still see it as the first.
        if (PreferenceUtils.isFirstLaunch(this)) {
            onAdFinished();
            PreferenceUtils.saveFirstLaunchTime(this);
        } else {
            // The request is made only if ads are allowed, and it counts only if it returns true;
            // in that case the ad callbacks call onAdFinished later. Otherwise the post-ad checks
            // run now.
            if (!(PreferenceUtils.canDisplayAdvertissement(this) && requestAdvertisementInterstitial())) {
                onAdFinished();
            }
        }

        if (advertisementManager != null) {
            // Each lifecycle step of the activity is forwarded to the ad manager; the null checks
            // guard every such call.
            advertisementManager.onActivityStart();
        }
    }


    private void removeYnpExtrasFromIntent() {
        final Intent intent = getIntent();
        intent.removeExtra("ynpNotificationBundle");
        setIntent(intent);
    }

    private void stopFakeLocationService() {
        try {
            stopService(new Intent(this, MockLocationProviderService.class));
        } catch (final Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (advertisementManager != null) {
            advertisementManager.onActivityResume();
        }
        if (appRatingManager != null) {
            // Runs on each resume, not only the first, so the rating prompt process is restarted
            // every time the screen returns.
            appRatingManager.startRatingRequestProcess();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (advertisementManager != null) {
            advertisementManager.onActivityPause();
        }

    }


    @Override
    protected void onStop() {
        // The ad manager is stopped before the base class stops the activity.
        if (advertisementManager != null) {
            advertisementManager.onActivityStop();
        }
        super.onStop();

    }


    @Override
    protected void onDestroy() {
        if (advertisementManager != null) {
            advertisementManager.onActivityDestroy();
        }
        // Saves the in-memory time so the next onCreate enforces the same spacing.
        PreferenceUtils.setLastInterstitialDisplayTime(this, lastInterstitialDisplayTime);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Any state restored from this bundle marks the activity as not newly launched.
        outState.putBoolean(NEW_LAUNCH, false);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isNewLaunch = savedInstanceState.getBoolean(NEW_LAUNCH);
    }

    private AppRatingManager initializeAppRatingManager() {
        appRatingManager = new AppRatingManager(this);
        return appRatingManager;
    }

    /**
     * Defaults to true. A saved state bundle takes priority over the intent, and the intent extra
     * is used only when it actually contains the key.
     */
    private boolean applicationIsNewlyLaunched(final Bundle savedInstanceState) {
        boolean firstLaunch = true;

        if (savedInstanceState != null) {
            firstLaunch = savedInstanceState.getBoolean(NEW_LAUNCH);
        } else {
            final Bundle b = getIntent().getExtras();
            if (b != null && b.containsKey(NEW_LAUNCH)) {
                firstLaunch = b.getBoolean(NEW_LAUNCH);
            }
        }
        return firstLaunch;
    }

    /**
     * Runs once an interstitial is removed, including when back is pressed while one is shown, and
     * whenever none is shown: none requested, or the ad failed. These post-ad startup checks run
     * from here.
     */
    public void onAdFinished() {
        // check if upgrade database occurred for one of the local databases. Message must be shown to the user.
        if (VMLoggingOrmFacade.getInstance().isUpgraded() || RoamingLoggingOrmFacade.getInstance().isUpgraded()) {
            // A database upgrade in either logging store is reported to the user once the ad is
            // out of the way.
            Toast.makeText(this, R.string.upgrade_database_message, Toast.LENGTH_LONG).show();
        }

        checkHockeyAppForCrashesAndUpdate();

        if (!(DeviceUtils.isNetworkAvailable(this))) {
            DeviceUtils.showErrorNetworkToast(this);
        }

        // The fragment is notified only if it is found and attached; otherwise this step is
        // skipped.
        final HomeMapFragment fragment = (HomeMapFragment) getSupportFragmentManager().findFragmentByTag(HomeMapFragment.NAME);

        if (fragment != null && fragment.isAdded()) {
            fragment.onPubFinished();
        }
    }

    private void addFragment() {
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // After recreation the fragment manager restores the fragment under this tag, so a second
        // one is added only when none is found.
        if (getSupportFragmentManager().findFragmentByTag(HomeMapFragment.NAME) == null) {
            fragmentTransaction.add(R.id.layout_home_fragment_container, new HomeMapFragment(), HomeMapFragment.NAME);
        }
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        fragmentTransaction.commitAllowingStateLoss();

    }

    private void sendCrashMessage() {
        // Posting to the UI thread lets the toast show whichever thread the crash callback arrives
        // on.
        runOnUiThread(new Runnable() {

            public void run() {
                Toast.makeText(getApplicationContext(), "Crash data was sent. Thanks!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkHockeyAppForCrashesAndUpdate() {
        // HOCKEYAPP : Check for crash
        if (MSRApplication.IS_HOCKEY_APP_ACTIVE) {
            // Crash reports include device data and are uploaded without asking the user; the
            // thanks toast appears once they are sent.
            CrashManager.register(this, MSRApplication.HOCKEYAPP_ID, new CrashManagerListener() {

                @Override
                public void onCrashesSent() {
                    super.onCrashesSent();
                    sendCrashMessage();
                }

                @Override
                public boolean includeDeviceData() {
                    return true;
                }

                @Override
                public boolean shouldAutoUploadCrashes() {
                    return true;
                }
            });

            // HOCKEYAPP : Add auto checking
            UpdateManager.register(this, MSRApplication.HOCKEYAPP_ID);
        }
    }

    @Override
    public void onBackPressed() {
        // While an interstitial is shown, back is treated as closing it: the post-ad checks run
        // and the activity stays open. Otherwise the activity is left and the two logging services
        // started in onCreate are stopped.
        if (advertisementManager != null && advertisementManager.hasPresentedInterstitial()) {
            onAdRemoved(advertisementManager);
        } else {
            super.onBackPressed();
            LoggingFacade.getInstance().stopLoggingService(this, RoamingLoggingService.class);
            LoggingFacade.getInstance().stopLoggingService(this, GuidanceLoggingService.class);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Menu key opens the map menu
        boolean result = false;
        // The menu key is always consumed, even when the map fragment is not found; every other
        // key goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                final HomeMapFragment homeMapFragment = (HomeMapFragment) getSupportFragmentManager().findFragmentByTag(HomeMapFragment.NAME);

                if (homeMapFragment != null) {
                    homeMapFragment.startMenu();
                }

                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    public void initAdvertisementManager() {
        // The content view is given as the ad container and this activity as the listener, so the
        // ad callbacks below receive its events. The interstitial timeout is 10000 ms.
        advertisementManager = AdvertisementProvider.getAdvertisementManager(this, getRootView(), this);
        advertisementManager.setInterstitialTimeout(INTERSTITIAL_DISPLAY_TIME_OUT);
    }

    /**
     * Requests an interstitial if enough time has passed since the last one.
     *
     * @return true if an ad network was asked for one
     */
    protected boolean requestAdvertisementInterstitial() {
        final long currentTime = Calendar.getInstance().getTimeInMillis();
        // The check is strictly greater than 900000 ms. Example: a last time of 0 always passes,
        // while a request ten minutes earlier (600000 ms) is refused. The time is recorded when
        // the request is made, so a failed request still blocks the next one for fifteen minutes.
        if (currentTime - lastInterstitialDisplayTime > TIME_BETWEEN_TWO_ADVERTISEMENT_REQUESTS_IN_MS) {
            lastInterstitialDisplayTime = currentTime;
            advertisementManager.requestAdvertisement(AdvertisementManager.AD_TYPE_INTERSTITIAL);
            // The base manager, left when no ad network has a config for the locale, loads none.
            return advertisementManager.getClass() != AdvertisementManager.class;
        }
        return false;
    }

    protected ViewGroup getRootView() {
        return (ViewGroup) findViewById(android.R.id.content);
    }

    @Override
    public void onAdReceived(final AdvertisementManager advertisementManager) {
        // The time is refreshed on receipt as well as on request. The ad is shown only if it comes
        // from this activity's own manager.
        lastInterstitialDisplayTime = Calendar.getInstance().getTimeInMillis();
        if (advertisementManager.equals(this.advertisementManager)) {
            advertisementManager.showAdvertisement(null);
        }

    }

    @Override
    public void onAdFailed(final AdvertisementManager advertisementManager) {
        // A failed ad ends the ad step just as a removed one does, so startup continues.
        onAdFinished();
    }

    @Override
    public void onAdShown(final AdvertisementManager advertisementManager) {

    }

    @Override
    public void onAdRemoved(final AdvertisementManager advertisementManager) {
        onAdFinished();
    }

    /**
     * Forwards the raw location to the map fragment when the fragment exists; the event is dropped
     * otherwise.
     */
    public void onEvent(final LocationWrapper location) {
        final HomeMapFragment homeMapFragment = (HomeMapFragment) getSupportFragmentManager().findFragmentByTag(HomeMapFragment.NAME);

        if (homeMapFragment != null) {
            homeMapFragment.onLocationReceived(location.getLocation());
        }
    }
}
