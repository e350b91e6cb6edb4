/*
 * Builds an animator that slides a view up by its own height from its current offset while the map
 * screen's top padding shrinks from that height to zero, both running together.
 */
package de.talnolor.ui.planner.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import androidx.annotation.NonNull;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.ui.animation.AnimatorCreator;

public class ExpandAnimatorCreator implements AnimatorCreator {
    private final View view;
    private final BasicMapScreen mapScreen;

    public ExpandAnimatorCreator(View view, BasicMapScreen mapScreen) {
        this.view = view;
        this.mapScreen = mapScreen;
    }

    @Override
    @NonNull
    public Animator createAnimator() {
        // Height and offset are read once, when the animator is created, so the view must already
        // be laid out or the height is zero and nothing moves.
        int height = view.getHeight();
        float y = view.getTranslationY();
        ObjectAnimator collapseAnimator = ObjectAnimator.ofFloat(view, "translationY", y, y - height);
        ObjectAnimator mapPaddingAnimator = ObjectAnimator.ofInt(mapScreen, "mapPaddingTop", height, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet
                .setDuration(mapScreen.getContext().getResources().getInteger(R.integer.haf_duration_request_inputs_exit))
                .playTogether(collapseAnimator, mapPaddingAnimator);
        return animatorSet;
    }
}
