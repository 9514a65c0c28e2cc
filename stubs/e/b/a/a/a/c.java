/*
 * Stand-in for the app store's install-referrer service (obfuscated names kept as Home calls
 * them): the builder of the client, c(context).a().
 */
package e.b.a.a.a;

import android.content.Context;

public class c {
    public c(Context context) {
    }

    public a a() {
        return new a();
    }
}
