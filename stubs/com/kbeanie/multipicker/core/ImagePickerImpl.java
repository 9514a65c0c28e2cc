/*
 * Stand-in for the image-picker library's picker manager: pickImage() asks the system for an
 * image with request code 3111, submit(data) takes the result the activity got back and tells the
 * callback the chosen file's path (a content uri's own text when it names no file). r and s
 * (multiple choice, thumbnails) are not kept; they keep their obfuscated names.
 */
package com.kbeanie.multipicker.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.Collections;

public class ImagePickerImpl {
    private final Activity activity;
    private ImagePickerCallback callback;

    public ImagePickerImpl(Activity activity) {
        this.activity = activity;
    }

    public void r(boolean allowMultiple) {
    }

    public void s(boolean generateThumbnails) {
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    public void pickImage() {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Picker.PICK_IMAGE_DEVICE);
    }

    public void submit(Intent data) {
        if (callback == null) return;
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            callback.onError("no image");
        } else {
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            callback.onImagesChosen(Collections.singletonList(new ChosenImage(path)));
        }
    }
}
