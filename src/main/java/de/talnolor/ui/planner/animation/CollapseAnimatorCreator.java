/*
 * Builds an animator that moves a view from its current vertical offset back to zero while the map
 * screen's top padding grows from zero to the view's height, both over one shared duration.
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

public class CollapseAnimatorCreator implements AnimatorCreator {

    private final View view;
    private final BasicMapScreen mapScreen;

    public CollapseAnimatorCreator(View view, BasicMapScreen mapScreen) {
        this.view = view;
        this.mapScreen = mapScreen;
    }

    @Override
    @NonNull
    public Animator createAnimator() {
        // Starting from the live offset lets a half-dragged view finish from where it is; for
        // example, an offset of -200 with a height of 200 runs -200 to 0 while the padding runs 0
        // to 200.
        float y = view.getTranslationY();
        ObjectAnimator collapseAnimator = ObjectAnimator.ofFloat(view, "translationY", y, 0);
        // ObjectAnimator finds the padding setter on the map screen by reflection from the
        // property name, so renaming that setter breaks this animation at runtime.
        ObjectAnimator mapPaddingAnimator = ObjectAnimator.ofInt(mapScreen, "mapPaddingTop", 0, view.getHeight());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet
                .setDuration(mapScreen.getContext().getResources().getInteger(R.integer.haf_duration_request_inputs_enter))
                .playTogether(collapseAnimator, mapPaddingAnimator);
        return animatorSet;
    }
}
