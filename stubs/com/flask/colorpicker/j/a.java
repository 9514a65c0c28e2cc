/* Stand-in for the colour-picker library's dialog button listener (obfuscated name): told the colour chosen. */
package com.flask.colorpicker.j;

import android.content.DialogInterface;

public interface a {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
