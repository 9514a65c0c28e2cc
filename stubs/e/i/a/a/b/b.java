/* Stand-in for the image-picker library's callback (obfuscated names): a = images chosen, c = error. */
package e.i.a.a.b;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

public interface b {
    void a(List<ChosenImage> images);

    void c(String message);
}
