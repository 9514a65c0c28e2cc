/*
 * Callbacks an analytics backend implements to receive session start and end and events carrying
 * zero, one or two string values.
 */
package com.ss.berris.analysis;

import android.content.Context;

public interface AnalysisListener {

    void onSessionStart(Context context);

    void onSessionEnd(Context context);

    void onEvent(Context context, String event);

    void onEventWithValue(Context context, String event, String value);

    void onEventDetailed(Context context, String event, String first, String second);
}
