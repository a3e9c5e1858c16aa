/* Stand-in for the FlycoDialog animation library (not the real library): base class of dialog enter/exit animations. */
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {

    protected long duration = 500;
    protected AnimatorSet animatorSet = new AnimatorSet();
    private Animator.AnimatorListener listener;

    /** Fills {@link #animatorSet} with the animators to play on the given view. */
    public abstract void setAnimation(View view);

    /** Sets the listener told about the next plays (null for none). */
    public BaseAnimatorSet listener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    /** Resets the view's transforms and plays the animation on it. */
    public void playOn(View view) {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        resetView(view);
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    private static void resetView(View view) {
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setRotation(0f);
        view.setRotationX(0f);
        view.setRotationY(0f);
    }
}
