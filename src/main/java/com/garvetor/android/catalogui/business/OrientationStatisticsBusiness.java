/*
 * Adds up the time spent in each screen orientation in two modes, guidance and other, in a private
 * SharedPreferences file, and reports the dominant orientation to NavigationTracker as hidden
 * events. In guidance mode each pause adds to a total, and a stop sends and clears the totals. In
 * other mode each pause adds to a total and stamps a last-use time; on the next resume, a stamp
 * older than the maximum session duration closes the session, which is sent if it lasted long
 * enough and is then cleared. Both thresholds default to constants but can be overridden in the
 * same preferences.
 */
package com.garvetor.android.catalogui.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.garvetor.android.catalogui.util.NavigationTracker;
import com.garvetor.android.mapmatching.community.CommunityServiceProxy;

import java.util.HashMap;

public class OrientationStatisticsBusiness {
    /**
     * 30 minutes
     */
    private static final long MAX_DURATION_OF_OTHER_GUIDAGE_SESSION_IN_MS = 1800000;
    
    /**
     * 10 seconds
     */
    private static final long MIN_DURATION_OF_OTHER_GUIDAGE_SESSION_IN_MS = 10000;
    
    public static final String GUIDAGE_LANDSCAPE_DURATION_KEY = "guidage_paysage_duration_key";
    public static final String GUIDAGE_PORTRAIT_DURATION_KEY = "guidage_portrait_duration_key";
    public static final String OTHER_LANDSCAPE_DURATION_KEY = "other_paysage_duration_key";
    public static final String OTHER_PORTRAIT_DURATION_KEY = "other_portrait_duration_key";
    private static final String OTHER_GUIDAGE_LAST_USE = "OTHER_GUIDAGE_LAST_USE";
    private static final String MAX_DURATION_OF_OTHER_GUIDAGE_SESSION_KEY = "MAX_DURATION_OF_OTHER_GUIDAGE_SESSION_KEY";
    private static final String MIN_DURATION_OF_OTHER_GUIDAGE_SESSION_KEY = "MIN_DURATION_OF_OTHER_GUIDAGE_SESSION_KEY";
    private SharedPreferences preferences;
    /**
     * Read once in the constructor, so a username saved later is not seen by this instance.
     */
    private final String communityUsername;

    public OrientationStatisticsBusiness(Context ctx) {
        preferences = ctx.getSharedPreferences("OrientationStatisticsBusiness", Context.MODE_PRIVATE);
        communityUsername = CommunityServiceProxy.getSavedUsername(ctx);
    }

    /**
     * A stamp of zero means no pause was recorded, so nothing is sent. Example with the default
     * maximum: a stamp of 1,000,000 and a current time of 3,000,000 give 2,000,000 > 1,800,000, so
     * the session is sent and the totals are cleared. The stamp itself is kept.
     */
    public void onResumeInOther() {
        long otherGuidageLastUse = preferences.getLong(OTHER_GUIDAGE_LAST_USE, 0L);
        long durationOfLastUse = getCurrentTime() - otherGuidageLastUse;
        boolean isOtherGuidageSessionTooOld = 
                otherGuidageLastUse != 0 && 
                durationOfLastUse > getMaxDurationOfOtherGuidageSessionInMs();
        if (isOtherGuidageSessionTooOld) {
            sendStatOfOtherIfDelaySessionAcceptable();
            clearDurationOtherGuidageInPref();
        }
    }

    /**
     * Returns a stored override if one exists, otherwise the 30-minute default.
     */
    public long getMaxDurationOfOtherGuidageSessionInMs() {
    	return preferences.getLong(MAX_DURATION_OF_OTHER_GUIDAGE_SESSION_KEY, MAX_DURATION_OF_OTHER_GUIDAGE_SESSION_IN_MS);
    }
    
    public void setMaxDurationOfOtherGuidageSessionInMs(Long duration) {
    	preferences.edit().putLong(MAX_DURATION_OF_OTHER_GUIDAGE_SESSION_KEY, duration).commit();
    }

    /**
     * Returns a stored override if one exists, otherwise the 10-second default.
     */
    public long getMinDurationOfOtherGuidageSessionInMs() {
    	return preferences.getLong(MIN_DURATION_OF_OTHER_GUIDAGE_SESSION_KEY, MIN_DURATION_OF_OTHER_GUIDAGE_SESSION_IN_MS);
    }
    
    public void setMinDurationOfOtherGuidageSessionInMs(Long duration) {
    	preferences.edit().putLong(MIN_DURATION_OF_OTHER_GUIDAGE_SESSION_KEY, duration).commit();
    }

    /**
     * Protected, so a subclass can supply a different clock for the age check and the last-use
     * stamp.
     */
    protected long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Every orientation other than portrait, including undefined, is added to the landscape total.
     * The last-use stamp is written after the total, on every pause.
     */
    public void onPauseInOther(int orientation, long durationInMs) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            preferences.edit().putLong(OTHER_PORTRAIT_DURATION_KEY, getSumDurationOtherInPortrait() + durationInMs)
                    .commit();
        } else {
            preferences.edit().putLong(OTHER_LANDSCAPE_DURATION_KEY, getSumDurationOtherInLandscape() + durationInMs)
                    .commit();
        }
        preferences.edit().putLong(OTHER_GUIDAGE_LAST_USE, getCurrentTime()).commit();
    }

    /**
     * Example: landscape 6,000 ms and portrait 5,000 ms sum to 11,000, which is at least the
     * default 10,000, so landscape is sent. On a tie, portrait is sent. This method does not clear
     * the totals; onResumeInOther does that afterwards.
     */
    public void sendStatOfOtherIfDelaySessionAcceptable() {
        long sumDurationOtherInLandscape = getSumDurationOtherInLandscape();
        long sumDurationOtherInPortrait = getSumDurationOtherInPortrait();
        if (sumDurationOtherInLandscape + sumDurationOtherInPortrait >= getMinDurationOfOtherGuidageSessionInMs()) {
            HashMap<String, String> parameters = new HashMap<String, String>();
            if (!TextUtils.isEmpty(communityUsername)) {
                parameters.put("vm_cid", communityUsername);
            }
            if(sumDurationOtherInLandscape > sumDurationOtherInPortrait){
                parameters.put("vm_orientation", "landscape");
            }
            else{
                parameters.put("vm_orientation", "portrait");
            }
            getStatUtils().logHidden("app.orientation", parameters);
        }
    }
    
    /**
     * The first commit applies the landscape removal, and the final commit on the same editor
     * applies the portrait removal.
     */
    private void clearDurationOtherGuidageInPref() {
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(OTHER_LANDSCAPE_DURATION_KEY).commit();
        edit.remove(OTHER_PORTRAIT_DURATION_KEY);
        edit.commit();
    }

    /**
     * Protected, so a subclass can replace the tracker that receives both events.
     */
    protected NavigationTracker getStatUtils() {
        return NavigationTracker.getInstance();
    }
    
    /**
     * Also removes the threshold overrides and the last-use stamp, not only the totals.
     */
    public void resetPref() {
        preferences.edit().clear().commit();
    }
    
    private long getSumDurationOtherInLandscape() {
        return preferences.getLong(OTHER_LANDSCAPE_DURATION_KEY, 0);
    }

    private long getSumDurationOtherInPortrait() {
        return preferences.getLong(OTHER_PORTRAIT_DURATION_KEY, 0);
    }

    /**
     * Uses the same portrait-or-else split as onPauseInOther but writes no stamp, since guidance
     * sessions end on stop and are not aged on resume.
     */
    public void onPauseInGuidage(int orientation, long durationInMs) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            preferences.edit().putLong(GUIDAGE_PORTRAIT_DURATION_KEY, getSumDurationGuidageInPortrait() + durationInMs)
                    .commit();
        } else {
            preferences.edit().putLong(GUIDAGE_LANDSCAPE_DURATION_KEY, getSumDurationGuidageInLandscape() + durationInMs)
                    .commit();
        }
    }
    
    public void onStopInGuidage() {
        sendStatOfGuidage();
    }

    private long getSumDurationGuidageInLandscape() {
        return preferences.getLong(GUIDAGE_LANDSCAPE_DURATION_KEY, 0);
    }

    private long getSumDurationGuidageInPortrait() {
        return preferences.getLong(GUIDAGE_PORTRAIT_DURATION_KEY, 0);
    }

    /**
     * Unlike the other-mode report, this has no minimum duration: it always sends, and two zero
     * totals report portrait. The totals are cleared after sending, so the next session starts
     * from zero.
     */
    protected void sendStatOfGuidage() {
        long landscapeDuration = getSumDurationGuidageInLandscape();
        long portraitDuration = getSumDurationGuidageInPortrait();
        HashMap<String, String> parameters = new HashMap<String, String>();
        if(landscapeDuration > portraitDuration){
            parameters.put("vm_orientation", "landscape");
        }
        else{
            parameters.put("vm_orientation", "portrait");
        }
        getStatUtils().logHidden("guidance.orientation", parameters);
        clearDurationGuidageInPref();
    }
    
    private void clearDurationGuidageInPref() {
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(GUIDAGE_LANDSCAPE_DURATION_KEY).commit();
        edit.remove(GUIDAGE_PORTRAIT_DURATION_KEY);
        edit.commit();
    }
}
