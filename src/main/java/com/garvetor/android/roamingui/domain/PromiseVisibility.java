package com.garvetor.android.roamingui.domain;

/**
 * Used to indicate whether the promise view must be displayed
 */
public class PromiseVisibility {
    /**
     * The initial true is always overwritten by the constructor, so the sender's value decides.
     */
    private boolean shouldDisplayPromise = true;

    /**
     * Instantiate a PromiseVisibility
     * @param shouldDisplayPromise true if the promise should be displayed
     */
    public PromiseVisibility(final boolean shouldDisplayPromise) {
        this.shouldDisplayPromise = shouldDisplayPromise;
    }

    /**
     * Should I display a promise for the futur
     * @return true if we should display a promise
     */
    public boolean shouldDisplayPromise() {
        return shouldDisplayPromise;
    }
}
