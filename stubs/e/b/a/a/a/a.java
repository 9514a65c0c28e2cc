/*
 * Stand-in for the app store's install-referrer service (obfuscated names kept as Home calls
 * them): the client. No app store is reached: the connection reports that the service has no
 * referrer (code 2), unless a test's own call gave one with setReferrer; then it reports 0 and
 * a().a() is that referrer.
 */
package e.b.a.a.a;

import e.b.a.a.c_2;

public class a {
    private static String referrer;

    /** For a test: the referrer the next install reports, or null for none. */
    public static void setReferrer(String value) {
        referrer = value;
    }

    /** Whether the client can connect. */
    public boolean b() {
        return true;
    }

    /** Connects and reports the result to the listener. */
    public void d(c_2 listener) {
        listener.a(referrer == null ? 2 : 0);
    }

    /** The referrer details. */
    public b a() {
        return new b(referrer);
    }
}
