/* Part of the colour-picker library stand-in: the slider bar the alpha and lightness sliders share; a bar whose touch sets a value from 0 (left) to 1 (right) and updates the picker. */
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

public abstract class ValueSlider extends View {
    private final Paint paint = new Paint();
    private ColorPickerView picker;
    private float value = 1f;

    protected ValueSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorPicker(ColorPickerView picker) {
        this.picker = picker;
    }

    public float getValue() {
        return value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        value = Math.max(0f, Math.min(1f, event.getX() / Math.max(1, getWidth())));
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && picker != null) picker.update();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, value * getWidth(), getHeight(), paint);
    }
}
