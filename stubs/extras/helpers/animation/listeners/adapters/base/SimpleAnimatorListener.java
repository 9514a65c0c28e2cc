/*
 * Stand-in for the animation helper library's animator-listener adapter: every callback does
 * nothing, so a subclass overrides only the ones it needs.
 */
package extras.helpers.animation.listeners.adapters.base;

import android.animation.Animator;

public class SimpleAnimatorListener implements Animator.AnimatorListener {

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
