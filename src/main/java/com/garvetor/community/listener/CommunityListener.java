/*
 * Callback for each community update read from the server, or its failure.
 */
package com.garvetor.community.listener;

import com.garvetor.community.model.Community;

public interface CommunityListener {
    void onCommunityUpdateReceive(Community community);

    void onCommunityUpdateFail();
}
