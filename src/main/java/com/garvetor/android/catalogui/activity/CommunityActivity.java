/*
 * Lets a fragment activity show one of two community fragments, a declaration form or a
 * confirmation prompt, in the fragment_community_event container. Each one arrives as a
 * CommunityFragmentEvent whose type picks add or remove. An event is acted on only while the
 * community flag is set and a current location is known. The flag, driving direction and username
 * come from updateCommunityPreference and survive recreation through onSaveInstanceState and
 * restoreLastState. Fragments are found again by their tags, which also name their back stack
 * entries so that removal can pop them.
 */
package com.garvetor.android.catalogui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garvetor.android.catalogui.R;
import com.garvetor.android.catalogui.event.CommunityFragmentEvent;
import com.garvetor.android.catalogui.event.ConfirmationFragmentEvent;
import com.garvetor.android.catalogui.event.DeclarationFragmentEvent;
import com.garvetor.android.catalogui.fragment.ConfirmationCommunityEventFragment;
import com.garvetor.android.catalogui.fragment.DeclarationCommunityEventFragment;
import com.garvetor.android.catalogui.lifecycle.BusLifeCycle;
import com.garvetor.android.catalogui.lifecycle.MessageCheckGPSAndNetworkLifeCycle;
import com.garvetor.android.mapmatching.domain.Snapshot;
import com.garvetor.community.model.enums.HandTraffic;

public abstract class CommunityActivity extends LifeCycleFragmentActivity {

    public static final String KEY_COMMUNITY_AVAILABILITY = "KEY_COMMUNITY_AVAILABILITY";
    public static final String KEY_DRIVING_DIRECTION = "KEY_DRIVING_DIRECTION";
    /**
     * Passed to both fragments when they are created; null until updateCommunityPreference runs.
     */
    protected String communityUsername;

    private boolean isCommunityAvailable;
    /**
     * Defaults to RIGHT. It may become null through updateCommunityPreference, and is reset to
     * RIGHT only when state is saved or restored.
     */
    private HandTraffic drivingDirection = HandTraffic.RIGHT;

    @Override
    protected void onSetupLifeCycles() {
        // Calling super first queues the base lifecycles ahead of these two, and
        // LifeCycleFragmentActivity dispatches every callback in queue order.
        super.onSetupLifeCycles();
        addLifeCycle(new BusLifeCycle());
        addLifeCycle(new MessageCheckGPSAndNetworkLifeCycle());
    }

    @Override
    public void onBackPressed() {
        DeclarationCommunityEventFragment fragment = (DeclarationCommunityEventFragment) getSupportFragmentManager()
                .findFragmentByTag("COMMUNITY_DECLARE");

        // While the declaration form shows its direction picker, back returns to the event type
        // list instead of popping the fragment.
        if (fragment != null && fragment.isVisible() && fragment.isSelectingDirectionView()) {
            fragment.showEventTypeSelectionView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * @return true if a community fragment is visible.
     */
    public boolean isCommunityFragmentVisible() {
        DeclarationCommunityEventFragment fragment = (DeclarationCommunityEventFragment) getSupportFragmentManager()
                .findFragmentByTag("COMMUNITY_DECLARE");

        Fragment communityConfirmationFragment = getSupportFragmentManager().findFragmentByTag(
                "COMMUNITY_CONFIRM");

        // Either fragment counts, and each is checked for visibility, since findFragmentByTag also
        // returns fragments that are attached but hidden.
        return (fragment != null && fragment.isVisible()) || (communityConfirmationFragment != null && communityConfirmationFragment.isVisible());
    }

    /**
     * @param event to manage (add or remove the declaration fragment).
     */
    public void onEvent(DeclarationFragmentEvent event) {
        // Events are dropped silently while the community is unavailable or no location is known,
        // so nothing shows before updateCommunityPreference enables it.
        if (isCommunityAvailable && currentLocation != null) {
            manageCommunityFragmentWithEvent(event, DeclarationCommunityEventFragment
                    .newInstance(currentLocation, drivingDirection, communityUsername),
                    "COMMUNITY_DECLARE");
        }
    }

    public void onEvent(ConfirmationFragmentEvent event) {
        // A confirmation never displaces a visible declaration form; add and remove events for it
        // are both ignored meanwhile.
        if (isCommunityAvailable && !isDeclarationVisible() && currentLocation != null) {
            manageCommunityFragmentWithEvent(event, ConfirmationCommunityEventFragment
                    .newInstance(event.getInstruction(), currentLocation, communityUsername),
                    "COMMUNITY_CONFIRM");
        }

    }

    private boolean isDeclarationVisible() {
        Fragment declarationFragment = getSupportFragmentManager().findFragmentByTag(
                "COMMUNITY_DECLARE");

        return declarationFragment != null && declarationFragment.isVisible();
    }

    /**
     * For a removal only fragmentTag is used, so the fragment built by the caller is discarded;
     * unknown types do nothing.
     */
    protected void manageCommunityFragmentWithEvent(CommunityFragmentEvent event, Fragment fragment,
            String fragmentTag) {

        // event type 1 adds the fragment, 2 removes it
        switch (event.getType()) {
            case 1:
                addCommunityFragment(fragment, fragmentTag);
                break;
            case 2:
                removeFragment(fragmentTag);
                break;
            default:
                break;
        }
    }

    protected void addCommunityFragment(Fragment fragment, String tag) {
        FragmentTransaction localTransaction = this.getSupportFragmentManager()
                .beginTransaction();
        // replace swaps out whatever occupies the container, and naming the back stack entry after
        // the tag lets removeFragment pop it by name. commitAllowingStateLoss lets this run even
        // after state was saved, at the risk of the change being absent after recreation.
        localTransaction
                .replace(R.id.fragment_community_event, fragment, tag)
                .addToBackStack(tag).commitAllowingStateLoss();

    }

    protected void removeFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

        if (fragment != null) {
            FragmentTransaction localTransaction = this.getSupportFragmentManager()
                    .beginTransaction();

            localTransaction.remove(fragment).commitAllowingStateLoss();

            // The inclusive pop drops the entry named tag and every entry above it; without it,
            // back would replay the add.
            getSupportFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    protected Fragment getCommunityVisibleFragment() {
        Fragment fragmentToReturn = getSupportFragmentManager().findFragmentByTag(
                "COMMUNITY_DECLARE");

        // Prefers the declaration fragment without checking visibility; returns null when neither
        // tag is attached.
        if (fragmentToReturn == null) {
            fragmentToReturn = getSupportFragmentManager().findFragmentByTag("COMMUNITY_CONFIRM");
        }

        return fragmentToReturn;
    }

    protected void removeCommunityFragment() {
        // remove declaration fragment
        removeFragment("COMMUNITY_DECLARE");
        removeFragment("COMMUNITY_CONFIRM");
    }

    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Written after super, so the base class entries are saved first.
        outState.putBoolean(KEY_COMMUNITY_AVAILABILITY, isCommunityAvailable);

        if (drivingDirection == null) {
            drivingDirection = HandTraffic.RIGHT;
        }
        outState.putString(KEY_DRIVING_DIRECTION, drivingDirection.name());
    }

    /**
     * The parameter is the saved bundle despite its name; callers must pass a bundle written by
     * onSaveInstanceState.
     */
    protected void restoreLastState(Bundle outState) {

        isCommunityAvailable = outState.getBoolean(KEY_COMMUNITY_AVAILABILITY, false);
        String drivingDirectionName = outState.getString(KEY_DRIVING_DIRECTION);
        // valueOf throws IllegalArgumentException for a name outside HandTraffic; a missing key
        // yields null, which the next step turns into RIGHT.
        drivingDirection = drivingDirectionName != null ? HandTraffic.valueOf(drivingDirectionName) : null;

        if (drivingDirection == null) {
            drivingDirection = HandTraffic.RIGHT;
        }
    }

    /**
     * Overwrites all three values at once; until it runs, isCommunityAvailable stays false and
     * both onEvent handlers do nothing.
     */
    public void updateCommunityPreference(Snapshot preference) {
        drivingDirection = preference.getDrivingDirection();
        isCommunityAvailable = preference.isCommunityAvailable();
        communityUsername = preference.communityUsername;
    }

}
