/*
 * Callback through which each new guidance snapshot is pushed to a display.
 */
package com.garvetor.android.guidanceui.listener;

import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;

public interface SnapshotListener {
    void updateWithSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot);
}
