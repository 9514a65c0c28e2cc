/* Stand-in for the colour-picker library's colour-changed listener (obfuscated name): told each colour picked. */
package com.flask.colorpicker;

public interface c_2 {
    void a(int color);
}
