/*
 * Ties an expandable map screen to a fragment's view. It wires the view model's slide animations,
 * gesture detector and a layout listener to that view. On the first layout and on each vertical
 * size change, the listener computes how far the view may shift. When the view model reports the
 * map at the top, the view is translated by that amount; otherwise the offset goes to the view
 * model. createMapWrapper builds a new screen and view model, while setup rewires an existing view
 * model.
 */
package de.talnolor.maps;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LiveData;

import de.talnolor.android.R;
import de.talnolor.framework.TalnolorViewFragment;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.map.wrapper.MapScreenHolder;
import de.talnolor.maps.screen.ExpandableMapScreen;
import de.talnolor.ui.planner.animation.SheetGestureListener;
import de.talnolor.ui.planner.animation.SlideInAnimation;
import de.talnolor.ui.planner.animation.SlideOutAnimation;
import de.talnolor.utils.ExtendedGestureDetector;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MapExpansionController {

    public final TalnolorViewFragment scope;
    public final ComponentActivity activity;
    public final View view;

    public boolean initialLayoutPending = true;
    public View.OnLayoutChangeListener layoutListener;

    public MapViewModel viewModel;

    public MapExpansionController(TalnolorViewFragment talnolorViewFragment, View view,
                                  ComponentActivity context) {
        this.scope = talnolorViewFragment;
        this.view = view;
        this.activity = context;
    }

    /**
     * Sums the heights of the children tagged as expanding parts. A view that is not a ViewGroup
     * contributes 0.
     */
    public static int getExpandingPartsHeight(View v) {
        List<View> expandingParts = new ArrayList<>();

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            expandingParts = ViewUtils.childsTaggedWith(vg, R.id.tag_expanding_map_trans_part);
        }

        int height = 0;

        for (View expandingPart : expandingParts) {
            height += expandingPart.getHeight();
        }

        return height;
    }

    private void onLayoutChanged(MapViewModel mapViewModel, View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (v != view) {
            return;
        }

        // Only vertical changes matter; a purely horizontal relayout is ignored after the first
        // pass.
        final boolean layoutChanged = top != oldTop || bottom != oldBottom;
        if (initialLayoutPending || layoutChanged) {
            initialLayoutPending = false;

            int expandingPartsHeight = getExpandingPartsHeight(view);
            // The part of the view that is not expanding. For example, top 100, bottom 900 and 200
            // px of parts give 600.
            int additionalOffset = bottom - top - expandingPartsHeight;

            LiveData<Boolean> isAtTop = mapViewModel.isAtTop();

            // A missing value counts as not at top, so the offset goes to the view model.
            if (isAtTop.getValue() != null && isAtTop.getValue()) {
                view.setTranslationY(-additionalOffset);
            } else {
                mapViewModel.setAdditionalOffset(additionalOffset);
            }
        }
    }

    public final ExpandableMapScreen createScreen(String navigationId) {
        final ExpandableMapScreen mapScreen = ExpandableMapScreen.newInstance(
                navigationId);

        viewModel = MapViewModel.forScreen(activity, mapScreen);

        attachAnimations(viewModel);
        attachGestureDetector(viewModel);

        return mapScreen;
    }

    public void attachAnimations(MapViewModel mapViewModel) {
        mapViewModel.addViewAnimation(
                new SlideOutAnimation(view, mapViewModel),
                new SlideInAnimation(view, mapViewModel)
        );
    }

    public void attachGestureDetector(MapViewModel mapViewModel) {
        SheetGestureListener gestureListener = new SheetGestureListener(view, mapViewModel);

        // Clears the old detector before setting a new one, so the previous listener is dropped
        // first.
        mapViewModel.setGestureDetector(null);
        mapViewModel.setGestureDetector(new ExtendedGestureDetector(view.getContext(),
                gestureListener));
    }

    public void addLayoutListener(MapViewModel mapViewModel) {
        // Removing the earlier listener keeps exactly one listener bound, to the latest view
        // model.
        if (layoutListener != null) {
            view.removeOnLayoutChangeListener(layoutListener);
        }
        layoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onLayoutChanged(
                mapViewModel,
                v,
                left,
                top,
                right,
                bottom,
                oldLeft,
                oldTop,
                oldRight,
                oldBottom
        );
        view.addOnLayoutChangeListener(layoutListener);
    }

    /**
     * Runs createScreen first, because addLayoutListener uses the viewModel field that it sets.
     */
    public MapScreenHolder createMapWrapper(String navigationId) {
        final ExpandableMapScreen mapScreen = createScreen(navigationId);

        mapScreen.disableTrm();

        mapScreen.bindToScope(scope);

        addLayoutListener(viewModel);

        return new MapScreenHolder(mapScreen, viewModel);
    }

    public void setup(MapViewModel mapViewModel) {
        addLayoutListener(mapViewModel);
        attachAnimations(mapViewModel);
        attachGestureDetector(mapViewModel);
    }
}
