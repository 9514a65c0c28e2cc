/*
 * Stand-in for the animator-listener adapter of an obfuscated animation library (name kept as
 * imported): every callback does nothing, so a subclass overrides only the ones it needs.
 */
package e.h.a.a.a.a;

import android.animation.Animator;

public class a implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
