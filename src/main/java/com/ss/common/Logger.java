/*
 * Debug logging through Android's Log, under the caller's tag.
 */
package com.ss.common;

import android.util.Log;

public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
