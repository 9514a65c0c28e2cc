/*
 * Stand-in for the colour-picker library's dialog builder (obfuscated names): t = with(context),
 * h = initial colour, r = show the edit field (not kept here), o = positive button, c = build. The
 * dialog holds one picker with its lightness and alpha sliders.
 */
package com.flask.colorpicker.j;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

public class b {
    private final AlertDialog.Builder builder;
    private final ColorPickerView picker;
    private final LinearLayout layout;

    private b(Context context) {
        builder = new AlertDialog.Builder(context);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        picker = new ColorPickerView(context);
        int size = Math.round(240 * context.getResources().getDisplayMetrics().density);
        layout.addView(picker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
        LightnessSlider lightness = new LightnessSlider(context, null);
        AlphaSlider alpha = new AlphaSlider(context, null);
        layout.addView(lightness, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size / 8));
        layout.addView(alpha, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size / 8));
        picker.setLightnessSlider(lightness);
        picker.setAlphaSlider(alpha);
        builder.setView(layout);
    }

    public static b t(Context context) {
        return new b(context);
    }

    public b h(int initialColor) {
        picker.setInitialColor(initialColor);
        return this;
    }

    public b r(boolean showColorEdit) {
        return this;
    }

    public b o(int textRes, final a listener) {
        builder.setPositiveButton(textRes, (dialog, which) ->
                listener.a(dialog, picker.getSelectedColor(), new Integer[]{picker.getSelectedColor()}));
        return this;
    }

    public AlertDialog c() {
        return builder.create();
    }
}
