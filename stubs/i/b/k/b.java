/*
 * Stand-in for the reactive library's subscription handle (kept under the name the code imports).
 */
package i.b.k;

public interface b {

    void dispose();
}
