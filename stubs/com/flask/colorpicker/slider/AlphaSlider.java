/* Stand-in for the colour-picker library's alpha slider: a bar whose touch sets a value from 0 (left) to 1 (right) and updates the picker. */
package com.flask.colorpicker.slider;

import android.content.Context;
import android.util.AttributeSet;

public class AlphaSlider extends ValueSlider {
    public AlphaSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
