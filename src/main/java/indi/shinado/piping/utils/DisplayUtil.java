/*
 * Converts dp to pixels by the screen density, so 10dp at density 2 gives 20px.
 */
package indi.shinado.piping.utils;

import android.content.Context;

public class DisplayUtil {

    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
