/*
 * Stand-in for the obfuscated tap-target library's circle shape (name kept as imported): a ring
 * of the given diameter in pixels drawn around the target.
 */
package e.p.a.j;

public class a {
    public final float size;

    public a(float size) {
        this.size = size;
    }
}
