/*
 * Wraps a sliding-up panel as a map flyout with a header, a content area and a footer. initViews
 * inflates a fixed layout whose view stubs the set*View methods later swap for caller views, or
 * whose fragment container receives a fragment. The panel's state is read back as a FlyoutManager
 * state, and an inner listener forwards settled panel changes to the one registered listener. A
 * footer takes the footer stub's id, so getAnimationHeight finds it whether or not a footer was
 * set.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.graphics.Point;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import de.talnolor.slidinguppanel.SlidingUpPanelLayout;

import de.talnolor.android.R;
import de.talnolor.maps.manager.FlyoutManager;
import de.talnolor.utils.AppUtils;

public class BasicFlyout extends RelativeLayout {

    private OnFlyoutStateChangedListener stateChangedListener;
    private SlidingUpPanelLayout slidingPanel;
    private View.OnTouchListener blankTouchListener;
    private FlyoutPanelListener panelSlideListener;
    private View animationBase;

    public BasicFlyout(Context context) {
        super(context);
        initViews();
    }

    public BasicFlyout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BasicFlyout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs from every constructor and again from removeAllViews. On a re-run, the listener
     * attached to the previous panel is removed first. The stored blank-area touch listener is
     * then put on the new blank view, so it survives re-inflation. On the first run both fields
     * are still null, so nothing is removed and a null listener is set.
     */
    private void initViews() {
        if (slidingPanel != null && panelSlideListener != null) {
            slidingPanel.removePanelSlideListener(panelSlideListener);
        }
        inflate(getContext(), R.layout.haf_view_flyout, this);
        slidingPanel = findViewById(de.talnolor.common.R.id.view_flyout_slider);
        panelSlideListener = new FlyoutPanelListener();
        slidingPanel.addPanelSlideListener(panelSlideListener);
        findViewById(de.talnolor.common.R.id.view_flyout_blank).setOnTouchListener(blankTouchListener);
        animationBase = findViewById(de.talnolor.common.R.id.view_flyout_animationbase);
    }

    /**
     * Re-inflates the flyout layout right after clearing, since every other method looks up its
     * child views by id.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        initViews();
    }

    /**
     * Measures the header against the display size with AT_MOST, so the collapsed panel height
     * equals the header's wrapped height. It then puts the header in place of its stub, at the
     * same index and with the stub's layout params. The stub must still be in the layout; once it
     * is replaced, only removeAllViews brings it back.
     */
    public final void setHeaderView(View view) {
        if (view != null) {
            Display display =
                    ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            view.measure(
                    MeasureSpec.makeMeasureSpec(size.x, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(size.y, MeasureSpec.AT_MOST));
            slidingPanel.setPanelHeight(view.getMeasuredHeight());
            slidingPanel.setDragView(view);
            view.setBackgroundColor(ContextCompat.getColor(getContext(), de.talnolor.style.R.color.haf_bg_neutral));

            ViewStub stub = findViewById(de.talnolor.common.R.id.stub_flyout_dragview);
            ViewGroup parent = (ViewGroup) stub.getParent();
            int index = parent.indexOfChild(stub);
            parent.removeView(stub);
            parent.addView(view, index, stub.getLayoutParams());
        }
    }

    /**
     * Shows the scroll container and hides the fragment container, the reverse of
     * setContentFragment; scrolling picks which stub is replaced.
     */
    public final void setContentView(View view, boolean scrolling) {
        if (view != null) {
            findViewById(de.talnolor.common.R.id.fragment_flyout_content).setVisibility(View.GONE);
            findViewById(de.talnolor.common.R.id.scroller_flyout_content).setVisibility(View.VISIBLE);
            findViewById(de.talnolor.common.R.id.view_flyout_divider).setVisibility(View.VISIBLE);
            view.setBackgroundColor(ContextCompat.getColor(getContext(), de.talnolor.style.R.color.haf_bg_neutral));

            ViewStub stub = findViewById(
                    scrolling ? de.talnolor.common.R.id.stub_flyout_scrollable_content
                            : de.talnolor.common.R.id.stub_flyout_content);
            ViewGroup parent = (ViewGroup) stub.getParent();
            int index = parent.indexOfChild(stub);
            parent.removeView(stub);
            parent.addView(view, index, stub.getLayoutParams());
        }
    }

    public final void setContentFragment(Fragment fragment, @NonNull FragmentManager fm) {
        if (fragment != null) {
            findViewById(de.talnolor.common.R.id.fragment_flyout_content).setVisibility(View.VISIBLE);
            findViewById(de.talnolor.common.R.id.scroller_flyout_content).setVisibility(View.GONE);
            findViewById(de.talnolor.common.R.id.view_flyout_divider).setVisibility(View.VISIBLE);

            // commitAllowingStateLoss lets the replace go through even after the host state was
            // saved, where commit would throw.
            fm.beginTransaction().replace(de.talnolor.common.R.id.fragment_flyout_content, fragment)
                    .commitAllowingStateLoss();
        }
    }

    public final void setFooterView(View view) {
        if (view != null) {
            // Giving the footer the stub's id keeps the lookup in getAnimationHeight working once
            // the stub is gone.
            view.setId(de.talnolor.common.R.id.stub_flyout_footer);
            view.setBackgroundColor(ContextCompat.getColor(getContext(), de.talnolor.style.R.color.haf_bg_neutral));

            ViewStub stub = findViewById(de.talnolor.common.R.id.stub_flyout_footer);
            ViewGroup parent = (ViewGroup) stub.getParent();
            int index = parent.indexOfChild(stub);
            parent.removeView(stub);
            parent.addView(view, index, stub.getLayoutParams());
        } else {
            // A null footer only hides the bottom divider; the footer stub stays in place.
            View divider = findViewById(de.talnolor.common.R.id.divider_bottom);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }
    }

    public FlyoutManager.FlyoutState getState() {
        // EXPANDED and ANCHORED map to EXPANDED and COLLAPSED maps to OPENED; HIDDEN and any other
        // state, such as DRAGGING, map to CLOSED.
        switch (slidingPanel.getPanelState()) {
            case EXPANDED:
            case ANCHORED:
                return FlyoutManager.FlyoutState.EXPANDED;
            case COLLAPSED:
                return FlyoutManager.FlyoutState.OPENED;
            case HIDDEN:
            default:
                return FlyoutManager.FlyoutState.CLOSED;
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        findViewById(de.talnolor.common.R.id.view_flyout_blank).setOnTouchListener(listener);
        this.blankTouchListener = listener;
    }

    public void setOnFlyoutStateChangedListener(OnFlyoutStateChangedListener l) {
        this.stateChangedListener = l;
    }

    public void expand() {
        if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    public void close() {
        // Only collapses from EXPANDED; an ANCHORED or HIDDEN panel is left as it is.
        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * the original height of the view that will be animated, plus the height of the footer
     *
     * @return original height plus footer height
     */
    public int getAnimationHeight() {
        // For example, a base of 400 px and a footer of 56 px give 456. Before a footer is set,
        // the lookup finds the ViewStub, which measures as zero.
        int baseHeight = animationBase.getHeight();
        int footerHeight = findViewById(de.talnolor.common.R.id.stub_flyout_footer).getHeight();
        return baseHeight + footerHeight;
    }

    /**
     * sets the margin for the view that will be animated
     */
    public void setAnimationBaseMargin(int top, int bottom, int left, int right) {
        // Arguments arrive in dp as top, bottom, left, right and are reordered into the left, top,
        // right, bottom order of setMargins, in pixels; requestLayout then applies them.
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) animationBase.getLayoutParams();
        layoutParams.setMargins(
                AppUtils.dpToPx(getContext(), left),
                AppUtils.dpToPx(getContext(), top),
                AppUtils.dpToPx(getContext(), right),
                AppUtils.dpToPx(getContext(), bottom));
        animationBase.setLayoutParams(layoutParams);
        animationBase.requestLayout();
    }

    public interface OnFlyoutStateChangedListener {

        /**
         * Indicates that the state of the flyout has changed.
         */
        void onFlyoutStateChanged();

    }

    class FlyoutPanelListener implements SlidingUpPanelLayout.PanelSlideListener {

        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                        SlidingUpPanelLayout.PanelState newState) {
            // DRAGGING and HIDDEN are not reported, so the listener hears only of every other new
            // state, such as EXPANDED, ANCHORED or COLLAPSED.
            if (stateChangedListener != null && newState != SlidingUpPanelLayout.PanelState.DRAGGING &&
                    newState != SlidingUpPanelLayout.PanelState.HIDDEN) {
                stateChangedListener.onFlyoutStateChanged();
            }
        }
    }
}
