/*
 * Opens the system uninstall prompt or the app-details settings screen for an app, both as new
 * tasks. The package comes from the executable.
 */
package indi.shinado.piping.pipes.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * System screens for an app, given its executable ("package,activity" or the package).
 */
public class AppManager {

    public static void uninstall(Context context, String executable) {
        start(context, new Intent(Intent.ACTION_DELETE, packageUri(executable)));
    }

    public static void info(Context context, String executable) {
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri(executable)));
    }

    private static Uri packageUri(String executable) {
        // Only the text before the first comma is kept, so "com.a,com.a.Main" gives "com.a", and a
        // string without a comma is used whole.
        return Uri.fromParts("package", executable.split(",")[0], null);
    }

    private static void start(Context context, Intent intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
