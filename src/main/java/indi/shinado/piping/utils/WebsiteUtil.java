/*
 * Pulls the first web address out of free text using Android's WEB_URL pattern, and opens an
 * address in whatever app handles ACTION_VIEW.
 */
package indi.shinado.piping.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import java.util.regex.Matcher;

public class WebsiteUtil {

    /** The first web address in the text, or null. */
    public static String extractUrl(String text) {
        // Null text is matched as an empty string, so it yields null instead of throwing.
        Matcher matcher = Patterns.WEB_URL.matcher(text == null ? "" : text);
        return matcher.find() ? matcher.group() : null;
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed so the start also works from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
