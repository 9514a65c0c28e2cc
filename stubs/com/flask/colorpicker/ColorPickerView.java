/*
 * Stand-in for the colour-picker library's picker view: a hue (across) by saturation (down) field;
 * a touch picks the colour under it, at the lightness and alpha its sliders hold, and tells each
 * listener.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    private final List<OnColorChangedListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint();
    private float hue, saturation = 1f;
    private AlphaSlider alphaSlider;
    private LightnessSlider lightnessSlider;
    private int color = Color.WHITE;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public void setAlphaSlider(AlphaSlider slider) {
        alphaSlider = slider;
        if (slider != null) slider.setColorPicker(this);
    }

    public void setLightnessSlider(LightnessSlider slider) {
        lightnessSlider = slider;
        if (slider != null) slider.setColorPicker(this);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        listeners.add(listener);
    }

    public int getSelectedColor() {
        return color;
    }

    /**
     * Keeps only hue and saturation; brightness and alpha are dropped and the sliders stay put,
     * while the library also sets the sliders to the colour.
     */
    public void setInitialColor(int initial) {
        color = initial;
        float[] hsv = new float[3];
        Color.colorToHSV(initial, hsv);
        hue = hsv[0];
        saturation = hsv[1];
    }

    /** Recomputes the colour from the field and the sliders and reports it. */
    public void update() {
        float value = lightnessSlider == null ? 1f : lightnessSlider.getValue();
        int alpha = alphaSlider == null ? 255 : Math.round(alphaSlider.getValue() * 255);
        color = Color.HSVToColor(alpha, new float[]{hue, saturation, value});
        for (OnColorChangedListener listener : listeners) listener.onColorChanged(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hue = 360f * clamp(event.getX() / Math.max(1, getWidth()));
        saturation = 1f - clamp(event.getY() / Math.max(1, getHeight()));
        if (event.getAction() == MotionEvent.ACTION_UP) update();
        return true;
    }

    /**
     * Draws a plain hue-by-saturation rectangle with no mark at the touch, where the library draws
     * a wheel of colour circles marking the selected one.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), 0, Color.WHITE, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
