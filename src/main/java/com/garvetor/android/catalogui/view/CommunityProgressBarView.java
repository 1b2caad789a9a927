/*
 * Progress bar that fills from 0 to 100 one step per timer tick over about ten seconds, then posts
 * ProgressBarFinishEvent on the event bus. Timer ticks run on a background thread and are posted
 * through a Handler so the bar is only changed on the thread that created the view; pause keeps
 * the progress while stop resets it.
 */
package com.garvetor.android.catalogui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.garvetor.android.mapmatching.utils.BusProvider;

import java.util.Timer;
import java.util.TimerTask;

public class CommunityProgressBarView extends ProgressBar
{
    private static final int STEP = 1;
    private static final int MAX = 100;
    private static final int DURATION = 10 * 1000; //ms

    public static class ProgressBarFinishEvent{}

    private Timer timer;
    final Handler handler = new Handler();

    public CommunityProgressBarView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.setProgress(0);
        this.setMax(MAX);
    }

    public void restart()
    {
        stop();
        start();
    }

    public void start()
    {
        // Cancels any running timer first, so calling start twice does not leave two timers
        // stepping the bar.
        cleanTimer();
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        updateProgress();
                    }
                });
            }
        }, 0, (DURATION - this.getProgress()) / MAX);
    }

    private void updateProgress() {
        // The tick after the bar reaches MAX stops the timer and posts the finish event instead of
        // stepping.
        if (this.getProgress() >= this.getMax()) {
            cleanTimer();
            BusProvider.getInstance().post(new ProgressBarFinishEvent(),0);
        }else {
            this.incrementProgressBy(STEP);
        }
    }

    public void pause() {
        cleanTimer();
    }

    public void stop() {
        cleanTimer();
        this.setProgress(0);
    }

    private void cleanTimer()
    {
        if (timer != null)
        {
            timer.cancel();
            timer.purge();
        }
        // Also drops updates already posted to the handler, so no step lands after pause or stop.
        handler.removeCallbacksAndMessages(null);
    }


}
