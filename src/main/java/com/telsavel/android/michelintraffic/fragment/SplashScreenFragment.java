/*
 * Shows the splash layout and, each time its view is created, schedules a message for two seconds
 * later. When the message arrives, it posts a SplashScreenFinishEvent on the shared bus, which
 * MainActivity's event type serves.
 */
package com.telsavel.android.michelintraffic.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvetor.android.mapmatching.utils.BusProvider;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.activity.MainActivity;

/**
 * Allow to display the splashscreen
 */
public class SplashScreenFragment extends Fragment implements Handler.Callback {
    /**
     * The splash delay in milliseconds
     */
    private static final long SLASH_DELAYED = 2000;

    /**
     * Message id for the end of the splash screen
     */
    private static final int SPLASH_FINISH = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_splash_screen, container, false);
        sendSplashFinishDelay();
        return rootView;
    }

    /**
     * Post a SplashScreenFinishEvent after the splash delay
     */
    private void sendSplashFinishDelay() {
        Message splashMsg = Message.obtain();
        splashMsg.what = SPLASH_FINISH;
        // The Handler is created on the thread calling onCreateView and delivers back to this
        // fragment as its callback.
        new Handler(this).sendMessageDelayed(splashMsg, SLASH_DELAYED);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.what is not checked. Returning false lets the Handler's own handleMessage run
        // afterwards.
        BusProvider.getInstance().post(new MainActivity.SplashScreenFinishEvent());
        return false;
    }
}
