/*
 * Stand-in for the tap-target library's target builder: build() builds the step shown over the
 * activity, a ring around the target view with the title and description beneath it.
 */
package com.takusemba.spotlight.target;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.takusemba.spotlight.shape.Circle;

public class SimpleTarget {

    public static class Builder {
        private final Activity activity;
        private View target;
        private float size;
        private CharSequence title = "";
        private CharSequence description = "";

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public void setPoint(View target) {
            this.target = target;
        }

        public void setShape(Circle shape) {
            size = shape.size;
        }

        public void setTitle(CharSequence title) {
            this.title = title;
        }

        public void setDescription(CharSequence description) {
            this.description = description;
        }

        public View build() {
            int[] at = new int[2];
            target.getLocationInWindow(at);
            // Takes the shape's size as the ring's diameter and draws a white ring; the library's
            // Circle takes a radius and cuts a clear hole of it in the overlay.
            int ring = Math.max(1, (int) size);
            FrameLayout step = new FrameLayout(activity);
            View circle = new View(activity);
            GradientDrawable outline = new GradientDrawable();
            outline.setShape(GradientDrawable.OVAL);
            outline.setStroke(4, Color.WHITE);
            circle.setBackground(outline);
            FrameLayout.LayoutParams circleAt = new FrameLayout.LayoutParams(ring, ring);
            circleAt.leftMargin = at[0] + (target.getWidth() - ring) / 2;
            circleAt.topMargin = at[1] + (target.getHeight() - ring) / 2;
            step.addView(circle, circleAt);
            TextView text = new TextView(activity);
            text.setTextColor(Color.WHITE);
            text.setText(title + "\n" + description);
            FrameLayout.LayoutParams textAt = new FrameLayout.LayoutParams(-2, -2);
            textAt.topMargin = circleAt.topMargin + ring;
            step.addView(text, textAt);
            return step;
        }
    }
}
