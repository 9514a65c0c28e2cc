/*
 * Passes debug messages unchanged, under the same tag, to the common logger.
 */
package com.ss.aris.open.util;

public class Logger {

    public static void d(String tag, String message) {
        com.ss.common.Logger.d(tag, message);
    }
}
