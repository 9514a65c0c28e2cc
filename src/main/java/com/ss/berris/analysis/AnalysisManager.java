/*
 * Static fan-out of analytics calls to a single list of listeners that all callers share. Session
 * start and end always reach every listener. The three event methods behave differently in a debug
 * build: they only write a debug log line under the "Analysis" tag, with the event and its values
 * joined by underscores, and no listener is called. Listeners are called in the order they were
 * added, and a listener added twice receives each call twice.
 */
package com.ss.berris.analysis;

import android.content.Context;

import com.ss.berris.impl.DebugConfig;
import com.ss.common.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnalysisManager {

    /**
     * Starts empty, so calls made before any registration do nothing.
     */
    private static List<AnalysisListener> listeners = new ArrayList<>();

    public static void addListeners(AnalysisListener... listener) {
        // The shown code never sets the list to null, so this check only guards a state that does
        // not arise here. Nulls and duplicates in the arguments are appended as they are.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.addAll(Arrays.asList(listener));
    }

    public static void startSession(Context context) {
        if (listeners != null) {
            for (AnalysisListener listener : listeners) {
                listener.onSessionStart(context);
            }
        }
    }

    public static void endSession(Context context) {
        if (listeners != null) {
            for (AnalysisListener listener : listeners) {
                listener.onSessionEnd(context);
            }
        }
    }

    public static void logEvent(Context context, String event) {
        // In debug builds the event stops here and never reaches a listener.
        if (DebugConfig.isDebug()) {
            Logger.d("Analysis", event);
        } else {
            if (listeners != null) {
                for (AnalysisListener listener : listeners) {
                    listener.onEvent(context, normalizeEventId(event));
                }
            }
        }
    }

    public static void logEventWithValue(Context context, String event, String value) {
        if (DebugConfig.isDebug()) {
            // For example, event "open" with value "app" is logged as "open_app".
            Logger.d("Analysis", event + "_" + value);
        } else {
            if (listeners != null) {
                for (AnalysisListener listener : listeners) {
                    listener.onEventWithValue(context, normalizeEventId(event), value);
                }
            }
        }
    }

    public static void logEventDetailed(Context context, String event, String first, String second) {
        if (DebugConfig.isDebug()) {
            // Null values are joined as the text "null", e.g. "open_app_null".
            Logger.d("Analysis", event + "_" + first + "_" + second);
        } else {
            if (listeners != null) {
                for (AnalysisListener listener : listeners) {
                    listener.onEventDetailed(context, normalizeEventId(event), first, second);
                }
            }
        }
    }

    // event ids are passed on unchanged
    private static String normalizeEventId(String eventId) {
        return eventId;
    }

}
