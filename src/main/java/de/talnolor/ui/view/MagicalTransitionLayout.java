/*
 * Holds two alternative child layouts named in XML and switches between them with an animated
 * scene change. Both layouts are inflated during construction and wrapped into Scenes in
 * onFinishInflate. setCurrentLayout later moves to the chosen scene, using the optional XML
 * transition when one is given. Callers select a scene with LAYOUT_ONE or LAYOUT_TWO, and setModel
 * hands the same data-binding model to both layouts.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.transition.Scene;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;
import androidx.transition.TransitionManager;

import de.talnolor.android.R;
import de.talnolor.proguard.Keep;

/**
 * {@link MagicalTransitionLayout} manages two {@link Scene}s and a {@link Transition} to show some kind of animation when changing them.
 */

@Keep
public class MagicalTransitionLayout extends FrameLayout {

    /**
     * Selector values accepted by getLayout and setCurrentLayout.
     */
    @Keep
    public final static int LAYOUT_ONE = 1;
    @Keep
    public final static int LAYOUT_TWO = 2;

    /**
     * Layout resource ids read from XML. 0 means unset, and inflateLayout rejects it.
     */
    public int layoutIdOne = 0;
    public int layoutIdTwo = 0;

    /**
     * Optional transition resource. 0 leaves transition null, so scene changes use the default
     * animation.
     */
    public int transitionId = 0;

    public Transition transition = null;

    public Scene sceneOne;
    public Scene sceneTwo;

    public View startView;
    public View endView;

    public MagicalTransitionLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public MagicalTransitionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MagicalTransitionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Any value other than LAYOUT_TWO, unknown values included, returns the first layout.
     */
    public View getLayout(int layout) {
        switch (layout) {
            case LAYOUT_TWO:
                return endView;
            case LAYOUT_ONE:
            default:
                return startView;
        }
    }

    /**
     * Inflates without attaching, because the Scene places the view into this container when it is
     * entered. An id of 0 throws, so both attributes are required. A layout built from code
     * without attributes therefore throws in its constructor.
     */
    public final View inflateLayout(int layoutId) {
        View view = null;
        if (layoutId != 0) {
            view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        }
        if (view == null) {
            throw new IllegalArgumentException("Two Layouts must be defined with app:layoutIdOne and app:layoutIdTwo!");
        }
        return view;
    }

    /**
     * Runs from every constructor, before onFinishInflate wraps the inflated views. The TypedArray
     * is recycled right after the three ids are read.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MagicalTransitionLayout, 0, 0);
            layoutIdOne = a.getResourceId(R.styleable.MagicalTransitionLayout_layoutOne, 0);
            layoutIdTwo = a.getResourceId(R.styleable.MagicalTransitionLayout_layoutTwo, 0);
            transitionId = a.getResourceId(R.styleable.MagicalTransitionLayout_transition, 0);
            a.recycle();
        }

        startView = inflateLayout(layoutIdOne);
        endView = inflateLayout(layoutIdTwo);

        if (transitionId != 0) {
            transition = TransitionInflater.from(getContext()).inflateTransition(transitionId);
        }
    }

    /**
     * Each scene uses this layout as its root and wraps the view inflated earlier.
     * Scene.getSceneForLayout is used when no view is present.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (startView != null) {
            sceneOne = new Scene(this, startView);
        } else {
            sceneOne = Scene.getSceneForLayout(this, layoutIdOne, getContext());
        }
        if (endView != null) {
            sceneTwo = new Scene(this, endView);
        } else {
            sceneTwo = Scene.getSceneForLayout(this, layoutIdTwo, getContext());
        }
    }

    /**
     * Hands the model on to the bindings of both layouts, as their variable "model".
     */
    public void setModel(Object model) {
        // Binds each of the two layouts and sets the same model on both, so either one shows
        // current data after a switch.
        for (View view : new View[] {startView, endView}) {
            ViewDataBinding binding = DataBindingUtil.bind(view);
            binding.setVariable(13, model);
        }
    }

    /**
     * Values other than the two constants do nothing. Without an inflated transition,
     * TransitionManager.go plays its default transition.
     */
    public void setCurrentLayout(int layout) {
        final Scene scene;
        switch (layout) {
            case LAYOUT_ONE:
                scene = sceneOne;
                break;
            case LAYOUT_TWO:
                scene = sceneTwo;
                break;
            default:
                scene = null;
                break;
        }
        if (scene != null) {
            if (transition != null) {
                TransitionManager.go(scene, transition);
            } else {
                // Fallback, if no transition defined
                TransitionManager.go(scene);
            }

            // Request a layout of the scene root once the next layout pass has happened
            scene.getSceneRoot().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener unregisters itself before requesting layout, so the extra
                    // request happens only once per switch.
                    scene.getSceneRoot().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    scene.getSceneRoot().requestLayout();
                }
            });
        }
    }
}
