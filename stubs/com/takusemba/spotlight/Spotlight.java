/*
 * Stand-in for the tap-target library's sequence: start() lays a layer in the given colour over
 * the activity and shows the steps one at a time, fading each in; a tap moves on (anywhere when
 * setClosedOnTouchedOutside(true), else on the step), and after the last the layer goes.
 */
package com.takusemba.spotlight;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class Spotlight {
    private final Activity activity;
    private int colorRes;
    private int duration;
    private Interpolator interpolator;
    private View[] steps = new View[0];
    private OnSpotlightStateChangedListener listener;
    private boolean tapAnywhere;
    private FrameLayout layer;
    private int next;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    public void setOverlayColor(int colorRes) {
        this.colorRes = colorRes;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAnimation(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setTargets(View[] steps) {
        this.steps = steps;
    }

    public void setOnSpotlightStateListener(OnSpotlightStateChangedListener listener) {
        this.listener = listener;
    }

    public void setClosedOnTouchedOutside(boolean tapAnywhere) {
        this.tapAnywhere = tapAnywhere;
    }

    public void start() {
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
            if (listener != null) listener.onEnded();
            return;
        }
        View step = steps[next++];
        layer.addView(step);
        step.setAlpha(0f);
        step.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start();
        if (listener != null) listener.onStarted();
        (tapAnywhere ? layer : step).setOnClickListener(v -> showNext());
    }
}
