/*
 * Stand-in for the image-picker library's picker manager (obfuscated names): n() asks the system
 * for an image with request code 3111, t(data) takes the result the activity got back and tells
 * the callback the chosen file's path (a content uri's own text when it names no file). r and s
 * (multiple choice, thumbnails) are not kept.
 */
package e.i.a.b;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.Collections;

public class a {
    public static final int PICK_IMAGE = 3111;
    private final Activity activity;
    private e.i.a.a.b.b callback;

    public a(Activity activity) {
        this.activity = activity;
    }

    public void r(boolean allowMultiple) {
    }

    public void s(boolean generateThumbnails) {
    }

    public void q(e.i.a.a.b.b callback) {
        this.callback = callback;
    }

    public void n() {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
    }

    public void t(Intent data) {
        if (callback == null) return;
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            callback.c("no image");
        } else {
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            callback.a(Collections.singletonList(new ChosenImage(path)));
        }
    }
}
