/*
 * Callback telling whether a feedback about a reported event was sent.
 */
package com.garvetor.community.listener;

public interface FeedbackListener {
    void onFeedbackSendSuccess();

    void onFeedbackSendFail();
}
