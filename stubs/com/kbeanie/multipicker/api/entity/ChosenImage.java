/* Stand-in for the image-picker library's chosen image: getOriginalPath() is its path on the device. */
package com.kbeanie.multipicker.api.entity;

public class ChosenImage {
    private final String path;

    public ChosenImage(String path) {
        this.path = path;
    }

    public String getOriginalPath() {
        return path;
    }
}
