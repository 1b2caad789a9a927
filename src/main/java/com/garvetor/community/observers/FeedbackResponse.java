/*
 * Immutable wrapper holding the community read from a feedback answer; that answer's availability
 * and side were stored while reading it.
 */
package com.garvetor.community.observers;

import com.garvetor.community.model.Community;

/**
 * The server's answer to a feedback: the community as it stands after it.
 */
public class FeedbackResponse {

    private final Community community;

    public FeedbackResponse(Community community) {
        this.community = community;
    }

    public Community getCommunity() {
        return community;
    }
}
