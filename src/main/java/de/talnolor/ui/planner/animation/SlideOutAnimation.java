/*
 * Builds an animator that moves a view up by its full height from wherever it currently sits and
 * holds the map view model's mapPaddingTop at 0, over the material medium_1 motion duration.
 */
package de.talnolor.ui.planner.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.ui.animation.AnimatorProvider;

public class SlideOutAnimation implements AnimatorProvider {

    public final View view;
    public final MapViewModel mapViewModel;

    public SlideOutAnimation(View view, MapViewModel mapViewModel) {
        this.view = view;
        this.mapViewModel = mapViewModel;

    }

    @Override
    public Animator createAnimator() {
        int visibleHeight = view.getHeight();
        float startTranslation = view.getTranslationY();
        // The end value is relative to the current offset, so a partly dragged view still travels
        // a full height; e.g. translation -50 and height 300 end at -350.
        ObjectAnimator positionAnim = ObjectAnimator.ofFloat(view, "translationY", startTranslation, startTranslation - visibleHeight);
        ObjectAnimator paddingAnim = ObjectAnimator.ofInt(mapViewModel, "mapPaddingTop", 0, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(view.getContext().getResources().getInteger(R.integer.material_motion_duration_medium_1))
                .playTogether(positionAnim, paddingAnim);
        return animatorSet;
    }
}
