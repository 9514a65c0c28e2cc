/*
 * Stand-in for the app store's install-referrer service (obfuscated names kept as Home calls
 * them): the listener of the connection. a(responseCode) when it is set up (0: a referrer is
 * there), b() when it is lost.
 */
package e.b.a.a;

public interface c_2 {
    void a(int responseCode);

    void b();
}
