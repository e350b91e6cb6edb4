/*
 * Builds an animator that slides a view from its current translationY back to 0 while setting the
 * map view model's mapPaddingTop, over the material short_2 motion duration.
 */
package de.talnolor.ui.planner.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.MapExpansionController;
import de.talnolor.ui.animation.AnimatorProvider;

public class SlideInAnimation implements AnimatorProvider {

    public final View view;
    public final MapViewModel mapViewModel;

    public SlideInAnimation(View view, MapViewModel mapViewModel) {
        this.view = view;
        this.mapViewModel = mapViewModel;
    }

    @Override
    public Animator createAnimator() {
        int visibleParts = MapExpansionController.getExpandingPartsHeight(view);

        float startTranslation = view.getTranslationY();
        ObjectAnimator positionAnim = ObjectAnimator.ofFloat(view, "translationY", startTranslation, 0f);
        // Start and end values are equal, so the padding stays at the view height minus the
        // expanding parts height for the whole animation; e.g. a height of 500 with expanding
        // parts of 120 gives 380 throughout.
        ObjectAnimator paddingAnim = ObjectAnimator.ofInt(mapViewModel, "mapPaddingTop", view.getHeight() - visibleParts, view.getHeight() - visibleParts);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(view.getContext().getResources().getInteger(R.integer.material_motion_duration_short_2))
                .playTogether(positionAnim, paddingAnim);
        return animatorSet;

    }
}
