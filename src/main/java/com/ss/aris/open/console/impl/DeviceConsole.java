package com.ss.aris.open.console.impl;

import android.graphics.Typeface;

import com.ss.aris.open.console.Console;

/**
 * A console whose look widgets follow, and which types its init text for them.
 */
public interface DeviceConsole extends Console {

    Typeface getTypeface();

    int getTextColor();

    void displayInitText(Runnable then);
}
