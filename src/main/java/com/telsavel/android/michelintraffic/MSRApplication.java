/*
 * Runs once when the process starts. onCreate reads feature flags from resources, pushes every
 * server base URL and key into the libraries' static fields, creates the local database facades,
 * initialises the navigation tracker and registers the locale configs and the notification
 * factory. The statics are filled before any of the later setup in onCreate runs. Static helpers
 * open the store page, name the device and read the version code.
 */
package com.telsavel.android.michelintraffic;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.garvetor.android.alert.api.APIFrontPictoRequest;
import com.garvetor.android.alert.api.AppDataFrontRequest;
import com.garvetor.android.alert.facade.TrafficOrmFacade;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.garvetor.android.guidancecore.facade.VMLoggingOrmFacade;
import com.garvetor.android.mapmatching.logging.LoggingFacade;
import com.garvetor.android.roamingcore.facade.RoamingLoggingOrmFacade;
import com.garvetor.android.roamingcore.service.DownloadService;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.url.APIURL;
import com.telsavel.android.michelintraffic.advertisement.DeutschConfig;
import com.telsavel.android.michelintraffic.advertisement.ItalianConfig;
import com.telsavel.android.michelintraffic.advertisement.LocaleConfigurator;
import com.telsavel.android.michelintraffic.advertisement.SpainConfig;
import com.telsavel.android.michelintraffic.facade.FavorisOrmFacade;
import com.telsavel.android.michelintraffic.factory.NotificationFactory;
import com.telsavel.android.michelintraffic.pub.api.APIFrontPubRequest;

import fr.sophiacom.ynp.androidlib.YNPClient;

/**
 * The application: applies the server settings, opens the local databases and sets up analytics
 * and the ad configurations before any screen starts.
 */
public class MSRApplication extends Application {

    /** HockeyApp app id, from the settings; crash and update checks run only when it is set. */
    public static String HOCKEYAPP_ID = "";
    /**
     * True only when the id string is non-empty; onCreate sets it, and it stays false before that.
     */
    public static boolean IS_HOCKEY_APP_ACTIVE = false;
    /** Shows the debug entry on the home map. */
    public static boolean IS_DEBUG_ACTIVITY_ACCESSIBLE = false;

    @Override
    public void onCreate() {
        super.onCreate();

        HOCKEYAPP_ID = getString(R.string.app_hockeyapp_id);
        IS_HOCKEY_APP_ACTIVE = !TextUtils.isEmpty(HOCKEYAPP_ID);
        IS_DEBUG_ACTIVITY_ACCESSIBLE = getResources().getBoolean(R.bool.app_debug_activity_accessible);
        // The logging default is set before any facade or service below is created.
        LoggingFacade.IS_LOGGING_ACTIVATE_BY_DEFAULT = getResources().getBoolean(R.bool.logging_activate_by_default);

        // Runs before the facades, the tracker and the other setup below, so the URL statics are
        // already filled when that code runs.
        applyServerSettings();

        // Each facade is created from the application context, which outlives every activity.
        FavorisOrmFacade.createFromApplicationContext(this);
        VMLoggingOrmFacade.createFromApplicationContext(this);
        RoamingLoggingOrmFacade.createFromApplicationContext(this);
        TrafficOrmFacade.createFromApplicationContext(this);

        NavigationTracker.getInstance().init(this, getString(R.string.mediametrie_base_url));

        final LocaleConfigurator localeConfigurator = new LocaleConfigurator();
        localeConfigurator.addLocaleConfig(new DeutschConfig());
        localeConfigurator.addLocaleConfig(new ItalianConfig());
        localeConfigurator.addLocaleConfig(new SpainConfig());

        YNPClient.setNotificationFactory(new NotificationFactory());
    }

    /**
     * Every URL base and key the libraries read from their statics, taken from the settings.
     */
    private void applyServerSettings() {
        // Two base-and-key pairs: APIURL for the front servers and APIRestRequest for this
        // library's REST requests, whose base comes from the deprecatedBaseURL resource.
        APIURL.defaultUrlBase = getString(R.string.api_front_url_base);
        APIURL.defaultAuthKey = getString(R.string.api_front_auth_key);
        APIRestRequest.defaultUrlBase = getString(R.string.deprecatedBaseURL);
        APIRestRequest.defaultAuthKey = getString(R.string.authKey);
        APIFrontPubRequest.defaultUrlBase = getString(R.string.app_pub_url_base);
        AppDataFrontRequest.defaultUrlBase = getString(R.string.alert_app_data_url_base);
        APIFrontPictoRequest.defaultUrlBase = getString(R.string.alert_picto_url_base);
        // The roaming download and logging endpoints follow the same pattern, one resource string
        // per static field.
        DownloadService.URL = getString(R.string.roaming_url);
        DownloadService.defaultAuthKey = getString(R.string.roaming_auth_key);
        LoggingFacade.NAV_TOOLS_URL = getString(R.string.logging_nav_tools_url);
        LoggingFacade.ITI_TOOLS_URL = getString(R.string.logging_iti_tools_url);
    }

    /**
     * Opens this app's page in the store.
     */
    public static void launchMarket(Context context) {
        // The market scheme opens the store app on the page for this package name.
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("market://details?id=" + context.getPackageName()));
        // NO_HISTORY keeps the store screen off the back stack, and CLEAR_WHEN_TASK_RESET drops it
        // when the task is relaunched from the launcher.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // startActivity throws ActivityNotFoundException when no app handles the market scheme,
        // and this method does not catch it.
        context.startActivity(goToMarket);
    }

    /**
     * The device's maker and model, the model alone when it already names the maker.
     */
    public static String getDeviceName() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        // Case-insensitive prefix test: maker "Foo" with model "FOO X1" gives "FOO X1", while
        // model "X1" gives "Foo X1".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /**
     * The versionCode of the installed app, or -1 if the package cannot be read.
     */
    public static int getApplicationVersionCode(Context context) {
        try {
            // Flags 0 asks for no extra package details, since only versionCode is used.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Callers can test for -1 to detect a failed lookup.
            return -1;
        }
    }
}
