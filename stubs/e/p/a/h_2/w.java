/*
 * Stand-in for the obfuscated tap-target library's sequence (name kept as imported): t() lays a
 * layer in the given colour over the activity and shows the steps one at a time, fading each in;
 * a tap moves on (anywhere when n(true), else on the step), and after the last the layer goes.
 */
package e.p.a.h_2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import e.p.a.c_2;

public class w {
    private final Activity activity;
    private int colorRes;
    private int duration;
    private Interpolator interpolator;
    private View[] steps = new View[0];
    private c_2 listener;
    private boolean tapAnywhere;
    private FrameLayout layer;
    private int next;

    public w(Activity activity) {
        this.activity = activity;
    }

    public void q(int colorRes) {
        this.colorRes = colorRes;
    }

    public void o(int duration) {
        this.duration = duration;
    }

    public void m(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void r(View[] steps) {
        this.steps = steps;
    }

    public void p(c_2 listener) {
        this.listener = listener;
    }

    public void n(boolean tapAnywhere) {
        this.tapAnywhere = tapAnywhere;
    }

    public void t() {
        layer = new FrameLayout(activity);
        if (colorRes != 0) layer.setBackgroundColor(activity.getResources().getColor(colorRes));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layer, -1, -1);
        next = 0;
        showNext();
    }

    private void showNext() {
        layer.removeAllViews();
        if (next >= steps.length) {
            ((ViewGroup) layer.getParent()).removeView(layer);
            if (listener != null) listener.b();
            return;
        }
        View step = steps[next++];
        layer.addView(step);
        step.setAlpha(0f);
        step.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start();
        if (listener != null) listener.a();
        (tapAnywhere ? layer : step).setOnClickListener(v -> showNext());
    }
}
