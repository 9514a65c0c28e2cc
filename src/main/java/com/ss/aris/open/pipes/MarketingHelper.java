package com.ss.aris.open.pipes;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reads the script that an install referrer carries, URL-safe Base64 encoded.
 */
public class MarketingHelper {

    /** The script, or "" when the payload is not Base64. */
    public static String decrypt(String encrypted) {
        try {
            // URL_SAFE expects '-' and '_' in place of '+' and '/'. Bytes decode as UTF-8, with
            // malformed sequences replaced.
            return new String(Base64.decode(encrypted, Base64.URL_SAFE), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
