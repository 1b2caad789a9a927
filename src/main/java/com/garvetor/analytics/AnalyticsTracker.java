/*
 * Otto finds subscribers by the @Subscribe annotation, so a hit method without it receives
 * nothing.
 */
package com.garvetor.analytics;

import com.garvetor.analytics.data.Hit;

/**
 * A receiver of analytics hits, registered on AnalyticsEventBroadcast. Implementations mark their
 * handlers with Otto's @Subscribe.
 */
public interface AnalyticsTracker {

    void hit(Hit hit);
}
