/*
 * Stand-in for the app store's install-referrer service (obfuscated names kept as Home calls
 * them): the details of an install; a() is the referrer.
 */
package e.b.a.a.a;

public class b {
    private final String referrer;

    b(String referrer) {
        this.referrer = referrer;
    }

    public String a() {
        return referrer;
    }
}
