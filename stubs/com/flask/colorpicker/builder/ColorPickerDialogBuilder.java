/*
 * Stand-in for the colour-picker library's dialog builder: showColorEdit (the edit field) is not
 * kept here. The dialog holds one picker with its lightness and alpha sliders.
 */
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private final ColorPickerView picker;
    private final LinearLayout layout;

    private ColorPickerDialogBuilder(Context context) {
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

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        picker.setInitialColor(initialColor);
        return this;
    }

    /**
     * Ignores the flag: no edit field for the colour's hex code is ever added, while the library
     * shows one when it is true.
     */
    public ColorPickerDialogBuilder showColorEdit(boolean showColorEdit) {
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(int textRes, final ColorPickerClickListener listener) {
        builder.setPositiveButton(textRes, (dialog, which) ->
                listener.onClick(dialog, picker.getSelectedColor(), new Integer[]{picker.getSelectedColor()}));
        return this;
    }

    public AlertDialog build() {
        return builder.create();
    }
}
