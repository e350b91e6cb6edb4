/*
 * Inline review prompt that inflates its layout under a themed context and connects a positive
 * button and a close button. The view keeps a two-value state. Pressing the positive button while
 * visible records a tracking event, opens the store page through the hosting activity, and then
 * hides the view. The close button only hides it. Hiding sets the state, notifies any registered
 * listener on a real change, and tells the review manager that the prompt was shown.
 * computeVisibility combines a config flag, the manager's prompt decision and the state into GONE
 * or VISIBLE.
 */
package de.talnolor.reviews.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;

import de.talnolor.android.R;
import de.talnolor.app.AppConfig;
import de.talnolor.reviews.SmartReviewManager;
import de.talnolor.tracking.Webbug;

public class SmartReviewView extends RelativeLayout {
    /**
     * Picks the dark or light prompt theme from the SMARTREVIEW_STYLE_DARK config flag, passing
     * true as the fallback value.
     */
    public static class ThemedContext extends ContextThemeWrapper {

        public ThemedContext(Context base) {
            super(base, AppConfig.getInstance().getBoolean("SMARTREVIEW_STYLE_DARK",true) ? R.style.HaConTheme_DarkSmartReviewStyle : R.style.HaConTheme_LightSmartReviewStyle);
        }
    }

    public Button positiveButton;
    public ImageButton closeButton;

    /**
     * Starts as RATE_VISIBLE; setState is the only method here that changes it.
     */
    public int state = RATE_VISIBLE;

    /**
     * Hidden
     */
    private static final int RATE_INVISIBLE = 0x08;

    /**
     * Shown, waiting for the user's answer
     */
    private static final int RATE_VISIBLE = 0x10;

    /**
     * GONE if the prompt is configured as a dialog, if the manager says no prompt is due, or if
     * the state is hidden; otherwise VISIBLE. It needs reviewManager, which initView leaves null
     * in edit mode.
     */
    public int computeVisibility() {
        return AppConfig.getInstance().getBoolean("SMARTREVIEW_AS_DIALOG", false)
                || !reviewManager.shouldPromptFeedback() ||
                (state == RATE_INVISIBLE) ? View.GONE : View.VISIBLE;
    }

    public StateChangedListener stateListener;

    public SmartReviewManager reviewManager;

    public SmartReviewView(Context context) {
        this(context, null);
    }

    public SmartReviewView(Context context,AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartReviewView(Context context, AttributeSet attrs, int defStyle) {
        // The themed wrapper is what super receives, so getContext() returns it, and findActivity
        // has to unwrap it to reach an Activity.
        super(new ThemedContext(context), attrs, defStyle);
        initView(attrs);
    }

    /**
     * The review manager is looked up only outside edit mode, while inflation and binding run in
     * both cases.
     */
    public final void initView(@Nullable AttributeSet attrs) {
        if(!isInEditMode()) {
            reviewManager = SmartReviewManager.getInstance(getContext());
        }

        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_smart_review, this, true);
        bindViews();
        bindListeners();


    }

    public final void bindViews() {
        positiveButton = findViewById(R.id.button_smartreview_positive);
        closeButton = findViewById(R.id.button_smartreview_close);
    }

    public final void bindListeners() {
        // A button may be missing from the inflated layout, so a listener is attached only to each
        // button that was found.
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new PositiveClickListener());
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new CloseClickListener());
        }
    }

    /**
     * Every hide logs the prompt as shown, even when the state was already hidden, because
     * logPromptShown runs outside setState's change check.
     */
    public final void hideView() {
        setState(RATE_INVISIBLE);
        reviewManager.logPromptShown();
    }

    public final void openReviewForActivity() {
        final Activity activity = findActivity();
        // With no Activity in the context chain, the store page is not opened and nothing else
        // happens.
        if (activity == null) {
            return;
        }
        SmartReviewManager.openPlayStore(activity);
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss(SmartReviewView.this);
        }
    }

    public class PositiveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (state) {
                case RATE_INVISIBLE: // .. nothing to do
                    break;
                case RATE_VISIBLE: // Yes
                    Webbug.trackEvent("smartratings-willrate-pressed");
                    openReview(SmartReviewView.this);
                    // The store is opened first; then the view is hidden and the prompt is logged
                    // as shown.
                    dismiss(SmartReviewView.this);
                    break;
                default:
                    throw new IllegalArgumentException("Illegal value for state: " + state);
            }
        }
    }

    public final void setState(int newState) {
        // Passing the current state does nothing, so the listener fires only on real transitions.
        if (newState != state) {
            state = newState;
            if (stateListener != null) {
                stateListener.onStateChanged(newState);
            }
        }
    }

    @Nullable
    public final Activity findActivity() {
        Context c = getContext();
        // Walks down the wrapper chain, for example from ThemedContext to its base to the
        // Activity, and stops at the first Activity. A context that is neither a wrapper nor an
        // Activity gives null.
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    public static void dismiss(SmartReviewView reviewView) {
        reviewView.hideView();
    }

    public static void openReview(SmartReviewView reviewView) {
        reviewView.openReviewForActivity();
    }

    public void setStateChangedListener(StateChangedListener listener) {
        stateListener = listener;
    }

    public interface StateChangedListener {
        void onStateChanged(int newState);
    }
}
