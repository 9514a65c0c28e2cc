package indi.shinado.piping.console.io;

import android.graphics.Typeface;

/**
 * Takes the user's typing into the console.
 */
public abstract class IOHelper {

    /** An input whose typeface follows the console's. */
    public interface Configurable {
        void setTypeface(Typeface typeface);
    }
}
