package de.talnolor.ui.animation;

import android.animation.Animator;

/**
 * Interface for a factory, which is responsible for creating {@link Animator} objects.
 */
public interface AnimatorProvider {
    /**
     * Use this method to get an Animator for your animation
     */
    Animator createAnimator();
}
