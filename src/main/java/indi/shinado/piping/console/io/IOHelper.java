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

    /** Where the typing goes: the typed text each time it changes, and the enter key. */
    public interface InputCallback {
        void onInput(String input);

        void onEnterPressed();
    }

    /** Puts the text in the input as if typed. */
    public abstract void setInput(String input);

    /** Shows the input method; false when it cannot. */
    public abstract boolean showInputMethod(boolean forced);

    /**
     * The counterpart of showInputMethod, taking the same forced flag.
     */
    public abstract boolean hideInputMethod(boolean forced);
}
