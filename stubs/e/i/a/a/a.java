/* Stand-in for the image-picker library's image picker (obfuscated name): the picker manager for images. */
package e.i.a.a;

import android.app.Activity;

public class a extends e.i.a.b.a {
    public a(Activity activity) {
        super(activity);
    }
}
