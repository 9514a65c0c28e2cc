package com.ss.aris.open.console.impl;

import android.graphics.Typeface;
import android.view.View;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.pipes.entity.Pipe;

/**
 * A console that can show views: overlays over the terminal, files and tabs.
 */
public interface AdvanceConsole extends Console {

    interface ViewEventCallback {
        /** Called when the user closes the view; true lets it close. */
        boolean onViewClosed();

        /**
         * Overlay passes its frame's focus changes through here.
         */
        void onFocusChange(boolean hasFocus);
    }

    interface DoBeforeExecute {
        void then();
    }

    Typeface getTypeface();

    /**
     * The returned Overlay lets the caller add buttons to its bar or dismiss it.
     */
    Overlay displayOverlay(View view, Pipe pipe, int width, int height, ViewEventCallback callback);

    void displayFileInWindowOverlay(String content);

    ITab displayViewInTerminal(View view, Pipe pipe);

    /** Runs before a command; the command goes on when then() is called. */
    void doBeforeExecute(DoBeforeExecute then);
}
