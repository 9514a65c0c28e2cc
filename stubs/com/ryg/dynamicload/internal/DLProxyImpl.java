/*
 * Stand-in for the plugin-loading library's proxy: an activity that hosts a launcher is a DLProxy
 * and names the launcher's package. Here the launcher is a class of this app: the one the app
 * declares for an action, created and attached to the proxy activity.
 */
package com.ryg.dynamicload.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.ryg.dynamicload.DLPlugin;

public class DLProxyImpl {

    public interface DLProxy {
        String getTargetPackageName();
    }

    private final Activity proxy;
    private String targetPackageName;

    public DLProxyImpl(Activity proxy) {
        this.proxy = proxy;
    }

    /**
     * Creates the class this app declares for the action and attaches it to the proxy; null when
     * none is declared or it cannot be made.
     */
    public DLPlugin launchTarget(String action) {
        Intent intent = new Intent(action).addCategory(Intent.CATEGORY_DEFAULT).setPackage(proxy.getPackageName());
        for (ResolveInfo found : proxy.getPackageManager().queryIntentActivities(intent, 0)) {
            ActivityInfo info = found.activityInfo;
            try {
                Class<?> type = Class.forName(info.name);
                // the host activity answers the action too; the launcher is the DLPlugin
                if (!DLPlugin.class.isAssignableFrom(type)) continue;
                DLPlugin plugin = (DLPlugin) type.getDeclaredConstructor().newInstance();
                targetPackageName = info.packageName;
                plugin.onAttach(proxy);
                return plugin;
            } catch (ReflectiveOperationException e) {
                Log.w("DLProxyImpl", "cannot load " + info.name, e);
            }
        }
        return null;
    }

    /** The package of the declared launcher, once launchTarget has found one. */
    public String getTargetPackageName() {
        return targetPackageName;
    }
}
