/*
 * Stand-in for the cloud-store SDK's entry point: no server is reached. initialize keeps the
 * application context, under which the stand-in store keeps its objects on the device.
 */
package cn.leancloud;

import android.content.Context;
import android.content.SharedPreferences;

public class LeanCloud {

    private static Context context;

    public static void initialize(Context context) {
        LeanCloud.context = context.getApplicationContext();
    }

    static SharedPreferences table(String className) {
        if (context == null) {
            throw new IllegalStateException("LeanCloud.initialize was not called");
        }
        return context.getSharedPreferences("leancloud_" + className, Context.MODE_PRIVATE);
    }
}
