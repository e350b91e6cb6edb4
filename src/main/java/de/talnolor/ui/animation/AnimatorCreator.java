package de.talnolor.ui.animation;

import android.animation.Animator;
import androidx.annotation.NonNull;

/**
 * Used to create animators
 */
public interface AnimatorCreator {

    /**
     * Creates a new animator
     *
     * @return an animator to use
     */
    @NonNull
    Animator createAnimator();

}
