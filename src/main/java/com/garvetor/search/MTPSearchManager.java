package com.garvetor.search;

import android.content.Context;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPProfile;

/**
 * A manager for all the properties needed by the library.
 * <p/>
 * The class must be initialised before use with the method
 * {@link #init(android.content.Context)}
 * <p/>
 * Define an AuthKey with the
 * {@link com.garvetor.search.MTPSearchManager#setAuthKey(String)}
 * method.
 */
public class MTPSearchManager
{
    /**
     * The tag used in log.
     */
    private static final String TAG = "MTPSearchManager";

    /**
     * A search manager class instance.
     */
    private static MTPSearchManager instance;

    /**
     * The application api authKey.
     */
    private String authKey;

    /**
     * The compile profile.
     */
    private MTPProfile.Profile profile;

    /**
     * The default drawable id, returns -1 if not set.
     */
    private int defautDrawableId;

    /**
     * The application context.
     */
    private Context applicationContext;

    /**
     * Text completion's minimum delay (in milliseconds) to wait after the last
     * character typed before sending a request
     */
    public static final long DEFAULT_COMPLETION_DELAY = 175;

    /**
     * Text completion's minimum delay (in milliseconds) to wait after the last
     * character typed before sending a request
     */
    private long completionDelay;

    /**
     * Defaults until changed: RELEASE profile, -1 for "no default drawable", and a 175 ms
     * completion delay.
     */
    private MTPSearchManager()
    {
        profile = MTPProfile.Profile.RELEASE;
        defautDrawableId = -1;
        completionDelay = DEFAULT_COMPLETION_DELAY;
    }

    /**
     * Gets the manager instance.
     *
     * @return the manager instance
     */
    public static synchronized MTPSearchManager getInstance()
    {
        // The instance is created lazily. getInstance is synchronized, so concurrent first calls
        // still create only one instance.
        if (instance == null)
            instance = new MTPSearchManager();

        return instance;
    }

    /**
     * Allows the application to setup the {@link com.garvetor.search.MTPSearchManager} in order to works with
     * the services.
     *
     * @param context The application context.
     * @return The modified {@link com.garvetor.search.MTPSearchManager} instance.
     */
    public static MTPSearchManager init(Context context)
    {
        MLog.d(TAG, "Initialize the manager");
        MTPSearchManager manager = getInstance();
        // The manager keeps the application context rather than the one passed in, so it never
        // holds an Activity. Calling init again replaces the stored context.
        manager.applicationContext = context.getApplicationContext();

        return manager;
    }

    /**
     * The application must define the authKey here. Set the application apiKey.
     *
     * @param authKey The api ky to set in the application class.
     */
    public void setAuthKey(String authKey)
    {
        // This throws IllegalStateException if init has not been called. setAuthKeyOnlyForUT skips
        // that check.
        checkInit();
        this.authKey = authKey;
    }

    /**
     * Gets the application API authKey. The API authKey must be defined in the
     * application class.
     *
     * @return The application API authKey in String.
     */
    public String getAuthKey()
    {
        // This also requires init, even though it only reads the key.
        checkInit();
        return authKey;
    }

    /**
     * The minimum delay (in milliseconds) to wait after the last character is
     * typed before sending a request
     *
     * @return current delay
     */
    public long getCompletionDelay()
    {
        // The delay is neither init-checked nor validated, so any value, including zero or a
        // negative one, is stored and returned as given.
        return completionDelay;
    }

    /**
     * The minimum delay (in milliseconds) to wait after the last character is
     * typed before sending a request
     *
     * @param completionDelay the new delay
     */
    public void setCompletionDelay(long completionDelay)
    {
        this.completionDelay = completionDelay;
    }

    /**
     * Get the compile profile of the manager.
     *
     * @return The compile profile.
     */
    public MTPProfile.Profile getProfile()
    {
        // The profile can be set before init, but it can only be read after init.
        checkInit();
        return profile;
    }

    /**
     * Set the compile profile of the manager.
     *
     * @param profile The compile profile.
     */
    public void setProfile(MTPProfile.Profile profile)
    {
        this.profile = profile;
    }

    /**
     * @return The default drawable id, -1 if no defined.
     */
    public int getDefautDrawableId()
    {
        // This is not init-checked. It returns -1 until setDefautDrawableId is called.
        return defautDrawableId;
    }

    /**
     * Allow the developer to set a default icon to search results when no drawable icon is sent by service.
     *
     * @param defautDrawableId The default drawable id.
     */
    public void setDefautDrawableId(int defautDrawableId)
    {
        checkInit();
        this.defautDrawableId = defautDrawableId;
    }

    /**
     * Get the application context.
     *
     * @return The application context.
     */
    public Context getApplicationContext()
    {
        return applicationContext;
    }

    /**
     * Check that the manager was initialized before.
     *
     * @throws IllegalStateException When the manager was not initialised.
     * @see #init(android.content.Context)
     */
    private void checkInit()
    {
        MLog.d(TAG, "Check if initialization correctly done");

        // Initialization is judged only by a non-null application context.
        if (applicationContext == null)
            throw new IllegalStateException("MTPSearchManager must be initialized with MTPSearchManager#init(Context applicationContext)");
    }


    /**
     * Set AuthKey without initialization check, only for UT
     *
     * @param authKey
     */
    public void setAuthKeyOnlyForUT(String authKey)
    {
        this.authKey = authKey;
    }
}
