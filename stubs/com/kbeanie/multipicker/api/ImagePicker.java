/* Stand-in for the image-picker library's image picker: the picker manager for images. */
package com.kbeanie.multipicker.api;

import android.app.Activity;

import com.kbeanie.multipicker.core.ImagePickerImpl;

public class ImagePicker extends ImagePickerImpl {
    public ImagePicker(Activity activity) {
        super(activity);
    }
}
