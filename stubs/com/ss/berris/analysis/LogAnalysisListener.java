/*
 * Stand-in for the analytics service: no events leave the device, each one is written to the log.
 */
package com.ss.berris.analysis;

import android.content.Context;

import com.ss.common.Logger;

public class LogAnalysisListener implements AnalysisListener {

    private static final String TAG = "Analytics";

    @Override
    public void onSessionStart(Context context) {
        Logger.d(TAG, "session start");
    }

    @Override
    public void onSessionEnd(Context context) {
        Logger.d(TAG, "session end");
    }

    @Override
    public void onEvent(Context context, String event) {
        Logger.d(TAG, event);
    }

    @Override
    public void onEventWithValue(Context context, String event, String value) {
        Logger.d(TAG, event + ": " + value);
    }

    @Override
    public void onEventDetailed(Context context, String event, String first, String second) {
        Logger.d(TAG, event + ": " + first + ", " + second);
    }
}
