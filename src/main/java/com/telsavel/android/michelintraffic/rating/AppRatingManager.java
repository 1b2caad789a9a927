package com.telsavel.android.michelintraffic.rating;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garvetor.android.catalogui.activity.LifeCycle;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.telsavel.android.michelintraffic.MSRApplication;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.utils.PreferenceUtils;

import java.util.List;

/**
 * Sequence to ask the user to rate the application
 */
public class AppRatingManager extends LifeCycle<FragmentActivity> implements Parcelable {
    /**
     * 15 minutes, which is 900,000 ms. A launch closer than this to the last timestamp counts as
     * the same session.
     */
    public static final int SESSION_DURATION = 15 * 60 * 1000;
    /**
     * 86,400,000 ms, which fits in an int.
     */
    public static final int MS_IN_A_DAY = 24 * 60 * 60 * 1000;
    public static final int POSTPONE_TIME_AFTER_ASKING = 1 * MS_IN_A_DAY;

    /**
     * 20 days. Multiplied as a long, it gives a window of 1,728,000,000 ms.
     */
    private static final long TIME_INTERVAL_IN_DAYS = 20;
    /**
     * Ou de l'application est rendue
     */
    private RatingState ratingState = RatingState.NOT_YET_ASKED;
    private Context context;
    RatingDialog dialog;

    /**
     * Constructs a new AppRatingManager
     *
     * @param context the context
     */
    public AppRatingManager(Context context) {
        this.context = context;
        // The state is persisted as its ordinal. Any unknown stored value maps back to
        // NOT_YET_ASKED.
        this.ratingState = RatingState.fromValue(PreferenceUtils.loadRatingState(context));
    }

    /**
     * Constructs a new AppRatingManager
     *
     * @param in data
     */
    public AppRatingManager(Parcel in) {
        this.readFromParcel(in);
    }

    /**
     * @return the rating state
     */
    RatingState getRatingState() {
        return this.ratingState;
    }

    @Override
    public void onStop(FragmentActivity activity) {
        // Saved again on stop so the persisted state matches the in-memory state.
        PreferenceUtils.saveRatingState(activity, this.ratingState.ordinal());
        super.onStop(activity);
    }

    @Override
    public void onDestroy(FragmentActivity activity) {
        // The dialog is dismissed here so it doesn't outlive the activity's window.
        dismissDialog();
        super.onDestroy(activity);
    }


    /**
     * Start the application rating process if conditions are good
     */
    public void startRatingRequestProcess() {
        // Read before the new launch is recorded, so both checks below compare against the
        // previous value.
        long lastLaunchTimestamp = PreferenceUtils.loadLastRatingTimestamp(this.context);

        // Only launches more than 15 minutes apart are recorded, so one session counts once.
        if (isNewSession(lastLaunchTimestamp)) {
            PreferenceUtils.addLaunchTimestamp(this.context, getCurrentTimestamp());
        }

        this.showRatingDialogIfNeeded(lastLaunchTimestamp);
    }

    /**
     * Show the rating dialog if necessary
     *
     * @param lastLaunchTimestamp the timestamp of the last rating request
     */
    private void showRatingDialogIfNeeded(long lastLaunchTimestamp) {
        // The satisfaction question is only asked in NOT_YET_ASKED. Later prompts need a postponed
        // answer or an unfinished follow-up.
        if (shouldAskForRating()) {
            if (isFirstTimeAskingForSatisfaction()) {
                showAskForUserSatisfactionDialog();
            } else if (shouldAskForRatingAgain(lastLaunchTimestamp)) {
                showAskForUserFeedbackDialog();
            }
        }
    }

    /**
     * Check if the application should ask for rating again
     *
     * @param lastLaunchTimestamp the timestamp of the last launch
     * @return true if the application should ask for rating again
     */
    private boolean shouldAskForRatingAgain(long lastLaunchTimestamp) {
        // && binds tighter than ||, so an interrupted follow-up is asked again regardless of
        // elapsed time.
        return didUserChooseLater() && isItTimeToAskAgain(lastLaunchTimestamp) || wasRatingInterrupt();
    }

    /**
     * Check if the rating was previously interrupt
     *
     * @return true if the rating was interrupted
     */
    private boolean wasRatingInterrupt() {
        // In these states the first question was answered but the follow-up dialog was never
        // answered.
        return ratingState == RatingState.UNSATISFIED || ratingState == RatingState.SATISFIED;
    }

    /**
     * Check if the application should ask for a rating
     *
     * @return true if the app should ask for rating, otherwise false
     */
    private boolean shouldAskForRating() {
        return hasUsedAppEnough() && !hasAlreadyAnswered();
    }

    /**
     * Check if it's a new session
     *
     * @param lastLaunchTimestamp the timestamp of the last launch
     * @return true if it's a new session of false
     */
    boolean isNewSession(long lastLaunchTimestamp) {
        long currentTimestamp = getCurrentTimestamp();
        // Strictly more than 900,000 ms since the last launch.
        return (currentTimestamp - lastLaunchTimestamp) > SESSION_DURATION;
    }

    /**
     * Check if it's time to ask for a rating again
     *
     * @param lastLaunchTimestamp the timestamp of the last launch
     * @return true if it's time to ask for rating again
     */
    boolean isItTimeToAskAgain(long lastLaunchTimestamp) {
        // At least 86,400,000 ms must pass before asking again.
        return getCurrentTimestamp() - lastLaunchTimestamp >= POSTPONE_TIME_AFTER_ASKING;
    }

    /**
     * Get the current timestamp
     *
     * @return the current timestamp
     */
    long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * Check if the user already answered the rating request
     *
     * @return true if the user already answered the rating request
     */
    boolean hasAlreadyAnswered() {
        // These four states are final. Once one is reached, no rating dialog is shown again.
        return ratingState == RatingState.SATISFIED_RATED || ratingState == RatingState.SATISFIED_NO_RATING || ratingState == RatingState.UNSATISFIED_FEEDBACK || ratingState == RatingState.UNSATISFIED_NO_FEEDBACK;
    }

    /**
     * Check if the user used the application enough
     *
     * @return true if the user used the app enough
     */
    boolean hasUsedAppEnough() {
        List<Long> lastLaunchesTimestamp = PreferenceUtils.loadLastLaunchTimestampList(this.context);
        // The size check runs first, so get(0) below is never called on an empty list.
        return lastLaunchesTimestamp.size() > AppRatingConstants.MIN_LAUNCHES_BEFORE_RATING && doTheLastLaunchesCount(lastLaunchesTimestamp);
    }

    /**
     * Check if the last launches count
     *
     * @param lastLaunchesTimestamp a list of the last launches
     * @return true if the last launch count
     */
    boolean doTheLastLaunchesCount(List<Long> lastLaunchesTimestamp) {
        long timeIntervalStart = getCurrentTimestamp() - TIME_INTERVAL_IN_DAYS * MS_IN_A_DAY;
        // Only the element at index 0 is compared with the start of the 20-day window, which is
        // now minus 1,728,000,000 ms.
        return lastLaunchesTimestamp.get(0) > timeIntervalStart;
    }

    /**
     * Check if it's the first time that the user was ask for his rating
     *
     * @return true if it's the first time to ask for rating
     */
    boolean isFirstTimeAskingForSatisfaction() {
        return ratingState == RatingState.NOT_YET_ASKED;
    }

    /**
     * Handle the click on yes button
     */
    private void clickOnYesButton() {
        // From NOT_YET_ASKED, the state moves to SATISFIED and the follow-up opens. From
        // SATISFIED or SATISFIED_RATE_LATER, the user goes to the market. Otherwise the state
        // becomes UNSATISFIED_FEEDBACK and a feedback mail is offered.
        if (this.ratingState == RatingState.NOT_YET_ASKED) {
            // The state must change before the follow-up dialog is built, because its layout is
            // chosen from ratingState.
            updateRatingState(RatingState.SATISFIED);
            showAskForUserFeedbackDialog();
        } else if (this.ratingState == RatingState.SATISFIED || this.ratingState == RatingState.SATISFIED_RATE_LATER) {
            updateRatingState(RatingState.SATISFIED_RATED);
            this.dialog.dismiss();
            MSRApplication.launchMarket(this.context);
        } else {
            updateRatingState(RatingState.UNSATISFIED_FEEDBACK);
            this.dialog.dismiss();
            MailSender.sendMailIntent(this.context);
        }
    }

    /**
     * Update the rating state
     *
     * @param newRatingState the new state of the application's rating
     */
    private void updateRatingState(RatingState newRatingState) {
        // Persisted at once and logged for analytics, so an answer survives even if the activity
        // never reaches onStop.
        this.ratingState = newRatingState;
        PreferenceUtils.saveRatingState(this.context, this.ratingState.ordinal());
        generateAnalyticsEvent();
    }

    /**
     * Handle the click on no button
     */
    private void clickOnNoButton() {
        if (this.ratingState == RatingState.NOT_YET_ASKED) {
            updateRatingState(RatingState.UNSATISFIED);
            showAskForUserFeedbackDialog();
        } else {
            // The switch leaves the state unchanged for any state it doesn't list.
            this.dialog.dismiss();
            generateToastMessage();
            switch (ratingState) {
                case SATISFIED:
                case SATISFIED_RATE_LATER:
                    updateRatingState(RatingState.SATISFIED_NO_RATING);
                    break;
                case UNSATISFIED:
                case UNSATISFIED_SEND_FEEDBACK_LATER:
                    updateRatingState(RatingState.UNSATISFIED_NO_FEEDBACK);
                    break;
                default:

            }
        }
    }

    /**
     * Handle the click on the later button
     */
    private void clickOnLaterButton() {
        // Any state other than SATISFIED and SATISFIED_RATE_LATER becomes UNSATISFIED_SEND_FEEDBACK_LATER.
        if (this.ratingState == RatingState.SATISFIED || this.ratingState == RatingState.SATISFIED_RATE_LATER) {
            updateRatingState(RatingState.SATISFIED_RATE_LATER);
        } else {
            updateRatingState(RatingState.UNSATISFIED_SEND_FEEDBACK_LATER);
        }

        this.dialog.dismiss();
    }

    /**
     * Show the dialog to ask user's satisfaction.
     */
    private void showAskForUserSatisfactionDialog() {
        NavigationTracker.getInstance().logView("app.rate.ask.satisfied");

        // An existing dialog is reused. It is not cancelable, so the user must pick a button.
        if (this.dialog == null) {
            this.dialog = new RatingDialog(this.context);
            this.dialog.setContentView(R.layout.rating_dialog_classic);
            this.dialog.setCancelable(false);
        }

        Button btnNo = (Button) this.dialog.findViewById(R.id.btn_no);
        Button btnYes = (Button) this.dialog.findViewById(R.id.btn_yes);

        btnNo.setOnClickListener(buttonNoClickListener);
        btnYes.setOnClickListener(buttonYesClickListener);

        this.dialog.show();
    }

    /**
     * Show the dialog to ask user's feedback
     */
    private void showAskForUserFeedbackDialog() {
        // Always rebuilt because the layout depends on the state, and the previous dialog is
        // dismissed first.
        dismissDialog();
        this.dialog = new RatingDialog(this.context);
        int layoutId = R.layout.rating_dialog_with_later_unhappy;
        // Only SATISFIED and SATISFIED_RATE_LATER select the happy layout.
        if (ratingState == RatingState.SATISFIED || ratingState == RatingState.SATISFIED_RATE_LATER) {
            layoutId = R.layout.rating_dialog_with_later_happy;
        }
        this.dialog.setContentView(layoutId);
        this.dialog.setCancelable(false);

        Button btnNo = (Button) this.dialog.findViewById(R.id.btn_no);
        Button btnYes = (Button) this.dialog.findViewById(R.id.btn_yes);
        Button btnLater = (Button) this.dialog.findViewById(R.id.btn_later);

        btnNo.setOnClickListener(buttonNoClickListener);
        btnYes.setOnClickListener(buttonYesClickListener);
        btnLater.setOnClickListener(buttonLaterClickListener);

        this.dialog.show();
    }

    private boolean didUserChooseLater() {
        return ratingState == RatingState.SATISFIED_RATE_LATER || ratingState == RatingState.UNSATISFIED_SEND_FEEDBACK_LATER;
    }

    /**
     * These listeners are shared by both dialogs, so each click acts on the current ratingState.
     */
    private View.OnClickListener buttonYesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickOnYesButton();
        }
    };

    private View.OnClickListener buttonNoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickOnNoButton();
        }
    };

    private View.OnClickListener buttonLaterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickOnLaterButton();
        }
    };

    /**
     * Dismiss the dialog
     */
    private void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * Generate a toast message
     */
    private void generateToastMessage() {
        Toast.makeText(this.context, R.string.new_rating_thanks, Toast.LENGTH_LONG).show();
    }

    /**
     * Generate an analytics event
     */
    private void generateAnalyticsEvent() {
        switch (this.ratingState) {
            case SATISFIED:
                NavigationTracker.getInstance().logView("app.rate.ask.rating");
                break;
            case SATISFIED_RATE_LATER:
                NavigationTracker.getInstance().logView("app.rate.ask.rating.later");
                break;
            case UNSATISFIED:
                NavigationTracker.getInstance().logView("app.rate.ask.idea");
                break;
            case UNSATISFIED_SEND_FEEDBACK_LATER:
                NavigationTracker.getInstance().logView("app.rate.ask.idea.later");
                break;
            case SATISFIED_RATED:
                NavigationTracker.getInstance().logView("app.rate.ask.rating.yes");
                break;
            case SATISFIED_NO_RATING:
                NavigationTracker.getInstance().logView("app.rate.ask.rating.no");
                break;
            case UNSATISFIED_FEEDBACK:
                NavigationTracker.getInstance().logView("app.rate.ask.idea.yes");
                break;
            case UNSATISFIED_NO_FEEDBACK:
                NavigationTracker.getInstance().logView("app.rate.ask.idea.no");
                break;
            default:

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only ratingState is parceled; the context and the dialog are not.
        dest.writeInt(this.ratingState.ordinal());
    }

    public void readFromParcel(Parcel in) {
        this.ratingState = RatingState.fromValue(in.readInt());
    }

    public static final Creator<AppRatingManager> CREATOR = new Creator<AppRatingManager>() {
        public AppRatingManager createFromParcel(Parcel source) {
            return new AppRatingManager(source);
        }

        public AppRatingManager[] newArray(int size) {
            return new AppRatingManager[size];
        }
    };
}
