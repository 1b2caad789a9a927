/*
 * Callback for users found outside any area the community serves.
 */
package com.garvetor.community.listener;

import com.garvetor.community.events.ExcludedAreaEvent;

public interface CommunityBorderListener {
    void onClientInExcludedArea(ExcludedAreaEvent excludedAreaEvent);
}
