/* Stand-in for the adapter-helper library's display helper: dp to pixels on the device's density. */
package com.chad.library.adapter.base.util;

import android.content.Context;

public class DisplayUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
