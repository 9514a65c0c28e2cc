package com.ss.berris.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Build flags of this release: debug, test and direct-login modes are off.
 */
public class DebugConfig {

    public static boolean isDebug() {
        return false;
    }

    public static boolean isTestMode() {
        return false;
    }

    public static boolean shouldLoginDirectly() {
        return false;
    }

    /** The version name of this release. */
    public static String getVersionName() {
        return "1.0";
    }

    /**
     * The variant of this build, the last part of its package name; remote keys may carry it.
     */
    public static String getConfigSuffix(Context context) {
        String packageName = context.getPackageName();
        // lastIndexOf gives -1 when there is no dot, so the whole name is returned. "a.b.m1" gives
        // "m1".
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    /** The build's variant; the name the result strip reads it by. */
    public static String getVariant(Context context) {
        // Returns the same value as getConfigSuffix.
        return getConfigSuffix(context);
    }

    /** The channel this build is shipped through: the manifest's "channel" meta-data, "" if none. */
    public static String getChannel(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A manifest with no meta-data bundle, or no "channel" string in it, gives "".
            return meta == null ? "" : meta.getString("channel", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Whether this is the paid edition, where everything is bought, not earned: it is not. */
    public static boolean isPremiumEdition() {
        return false;
    }

    /** Whether the check for a user signed in to a sibling app is skipped: it runs. */
    public static boolean skipLoginCheck() {
        return false;
    }

    /** Whether support is reached on the web instead of by e-mail: by e-mail. */
    public static boolean useSupportUrl() {
        return false;
    }

    /** Whether the plugin picker hides the plugins: it shows them. */
    public static boolean isPluginsDisabled() {
        return false;
    }

    /** Whether locked plugins are only bought, with no free or ad unlock: they may be earned. */
    public static boolean isPurchaseOnly() {
        return false;
    }
}
