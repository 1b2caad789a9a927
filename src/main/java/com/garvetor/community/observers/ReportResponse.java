/*
 * Immutable wrapper holding the community read from the server's answer to a report.
 */
package com.garvetor.community.observers;

import com.garvetor.community.model.Community;

/**
 * The server's answer to a report: the community as it stands after it.
 */
public class ReportResponse {

    private final Community community;

    public ReportResponse(Community community) {
        this.community = community;
    }

    public Community getCommunity() {
        return community;
    }
}
