/*
 * Stand-in for the tap-target library's sequence listener: onStarted() is heard as each target is
 * shown, onEnded() once the last one is dismissed.
 */
package com.takusemba.spotlight;

public interface OnSpotlightStateChangedListener {
    void onStarted();

    void onEnded();
}
