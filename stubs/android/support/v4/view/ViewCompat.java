/*
 * Stand-in for the old support library's ViewCompat (not served by Maven Central), with the one
 * call the chart library makes.
 */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
