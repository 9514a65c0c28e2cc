/* Stand-in for the image-picker library's picker kinds: the request code an image pick comes back with. */
package com.kbeanie.multipicker.api;

public interface Picker {
    int PICK_IMAGE_DEVICE = 3111;
}
