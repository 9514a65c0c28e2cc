/*
 * Stand-in for the obfuscated tap-target library's sequence listener (name kept as imported):
 * a() is heard as each target is shown, b() once the last one is dismissed.
 */
package e.p.a;

public interface c_2 {
    void a();

    void b();
}
