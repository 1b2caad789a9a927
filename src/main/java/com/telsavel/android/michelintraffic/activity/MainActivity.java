/*
 * Entry screen: a splash fragment, then either the terms (CGU) fragment or the home screen. Both
 * fragments are declared in the layout and found by id. Two bus events drive the flow. When the
 * splash ends, home opens if the terms were already accepted; otherwise the splash is hidden and
 * the terms are shown. Accepting the terms stores the acceptance and opens home. Opening home
 * finishes this activity.
 */
package com.telsavel.android.michelintraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.garvetor.android.catalogui.activity.LifeCycleFragmentActivity;
import com.garvetor.android.catalogui.lifecycle.BusLifeCycle;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.factory.YNPLifeCycle;
import com.telsavel.android.michelintraffic.fragment.CGUFragment;
import com.telsavel.android.michelintraffic.fragment.SplashScreenFragment;
import com.telsavel.android.michelintraffic.utils.PreferenceUtils;

public class MainActivity extends LifeCycleFragmentActivity {

    /**
     * Empty classes used only as bus event types; the overload of onEvent chosen depends on which
     * one is posted.
     */
    public static class SplashScreenFinishEvent {
    };

    public static class AcceptanceCGUEvent {
    };

    private CGUFragment cguFragment;
    private SplashScreenFragment splashScreenFragment;

    @Override
    protected void onSetupLifeCycles() {
        super.onSetupLifeCycles();
        addLifeCycle(new BusLifeCycle());
        addLifeCycle(new YNPLifeCycle());
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        cguFragment = (CGUFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_cgu);
        splashScreenFragment = (SplashScreenFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_splash_screen);
        // Registering with the bus lets the onEvent methods below receive the two events.
        BusProvider.getInstance().register(this);
    }


    private void showCGUFragment() {
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(splashScreenFragment);
        fragmentTransaction.show(cguFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void goToHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing means back from HomeActivity does not return to the splash or terms screen.
        finish();
    }

    /**************************************** event Bus ****************************************/
    @SuppressWarnings("unused")
    public void onEvent(final SplashScreenFinishEvent event) {

        if (PreferenceUtils.hasAcceptedCGU(this)) {
            goToHome();
        } else {
            showCGUFragment();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(final AcceptanceCGUEvent event) {
        // Acceptance is saved before leaving, so the next splash ends by going straight home.
        PreferenceUtils.setHasAcceptedCGU(this, true);
        goToHome();
    }

}
