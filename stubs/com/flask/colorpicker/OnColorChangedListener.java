/* Stand-in for the colour-picker library's colour-changed listener: told each colour picked. */
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
