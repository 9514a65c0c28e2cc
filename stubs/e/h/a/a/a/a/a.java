/*
 * Stand-in for the animator-listener adapter of an obfuscated animation library (name kept as
 * imported): the same no-op adapter as SimpleAnimatorListener, so a subclass overrides only the
 * callbacks it needs.
 */
package e.h.a.a.a.a;

import extras.helpers.animation.listeners.adapters.base.SimpleAnimatorListener;

public class a extends SimpleAnimatorListener {
}
