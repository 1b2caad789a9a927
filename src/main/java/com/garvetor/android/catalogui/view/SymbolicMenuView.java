/*
 * Menu bar that inflates a layout named in XML and, unless sticky, hides itself after a delay. A
 * Handler posts dismissRunnable after DELAY_TIME, which calls revealOrHide, and that slides the
 * view up or down by its current visibility. The slide-up animation restarts the timer when it
 * ends, and the slide-down animation cancels it when it starts. forceDisplay switches sticky at
 * run time, and a sticky menu is simply kept visible.
 */
package com.garvetor.android.catalogui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.garvetor.android.catalogui.R;

public class SymbolicMenuView extends LinearLayout {
    /**
     * Delay in ms before the pending runnable toggles the menu.
     */
    private static final int DELAY_TIME = 5000;
    private Handler handler;
    private Animation slideUp;
    private Animation slideDown;
    private Runnable dismissRunnable;
    private int layoutToInflate;
    /**
     * Starts true and is then overwritten by the sticky attribute, which also defaults to true.
     */
    private boolean sticky;

    public SymbolicMenuView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        handler = new Handler();
        sticky = true;
        // Must come before init, which reads layoutToInflate and sticky.
        getParamsFromAttribute(attributeSet);
        init();
    }

    private void init(){
        // Inflates with this view as root, so the menu items are added as children here.
        LayoutInflater.from(getContext()).inflate(layoutToInflate, this);
        createDismissRunnable();
        createAnimations();
        // A non-sticky menu starts visible and hides itself after DELAY_TIME.
        if(!sticky)
            startTimer();
    }

    public void forceDisplay(boolean sticky) {
        this.sticky = sticky;
        // Going sticky cancels any pending toggle and shows the menu at once; going non-sticky
        // only schedules the next toggle.
        if(this.sticky){
            stopTimer();
            this.setVisibility(VISIBLE);
        }else{
            startTimer();
        }
    }

    private void createDismissRunnable() {
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs after DELAY_TIME; for a visible non-sticky menu this starts the slide-down.
                SymbolicMenuView.this.revealOrHide();
            }
        };
    }

    private void startTimer() {
        handler.postDelayed(dismissRunnable, DELAY_TIME);
    }

    private void stopTimer(){
        handler.removeCallbacks(dismissRunnable);
    }

    private void createAnimations() {
        slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        slideUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                SymbolicMenuView.this.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A menu that has just slid up is scheduled to hide again after DELAY_TIME.
                startTimer();
            }
        });

        slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
        slideDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Cancels any pending toggle so it cannot fire while the menu is hiding.
                handler.removeCallbacks(dismissRunnable);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is the state revealOrHide checks to choose the slide-up next time.
                SymbolicMenuView.this.setVisibility(GONE);
            }
        });
    }

    private void getParamsFromAttribute(AttributeSet attributeSet) {
        TypedArray styledAttributes = null;
        try {
            styledAttributes = getContext().getTheme().obtainStyledAttributes(attributeSet, R.styleable.SymbolicMenuView, 0, 0);

            layoutToInflate = styledAttributes.getResourceId(R.styleable.SymbolicMenuView_layout_ref, R.layout.default_menu);
            sticky = styledAttributes.getBoolean(R.styleable.SymbolicMenuView_sticky, true);

        } finally {
            if (styledAttributes != null) {
                styledAttributes.recycle();
            }
        }
    }

    /**
     * Goes through init again, which inflates the new layout into this view, rebuilds the runnable
     * and animations, and schedules a hide when not sticky.
     */
    public void setLayoutToMerge(int layoutResourceID){
        this.layoutToInflate = layoutResourceID;
        init();
    }

    public void revealOrHide() {
        // A sticky menu is only ever shown, never hidden.
        if (sticky) {
            setVisibility(VISIBLE);
            return;
        }

        // Only GONE counts as hidden; VISIBLE and INVISIBLE both lead to the slide-down.
        if (getVisibility() == GONE) {
            startAnimation(slideUp);
        } else {
            startAnimation(slideDown);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending toggle so it does not run after the view leaves the window.
        stopTimer();
        super.onDetachedFromWindow();
    }
}
