/*
 * Callback telling whether a traffic event report was sent.
 */
package com.garvetor.community.listener;

public interface ReportEventListener {
    void onTrafficEventReportSuccess();

    void onTrafficEventReportFail();
}
