/* Stand-in for the image-picker library's callback: the images chosen, or an error. */
package com.kbeanie.multipicker.api.callbacks;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

public interface ImagePickerCallback {
    void onImagesChosen(List<ChosenImage> images);

    void onError(String message);
}
