/*
 * Combines a BrandedButton and a ProgressBar, inflated from view_button_with_progress, into one
 * clickable frame. The frame registers itself as its own click listener and forwards clicks to a
 * single ClickListener, throttled by lastClickTime so that rapid repeat taps reach the caller
 * once. Callers toggle the spinner with showProgress and hideProgress, and dim or re-enable the
 * whole control with setEnabled. Text and tint calls pass straight through to the inner button, so
 * they rely on createView having set button and progressBar during construction.
 */
package de.norlalin.htd.android.lib.ui.view.base;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.branded.BrandedButton;

import unnamed.BiometricSupport;
import unnamed.DateUtil;

/**
 * Button with progress bar.
 *
 */
public class ButtonWithProgress extends InflatedFrameLayout implements View.OnClickListener {

    /**
     * Wall-clock milliseconds of the last click that was forwarded; it starts at 0 and dropped
     * clicks do not change it.
     */
    public long lastClickTime;

    public BrandedButton button;

    public ProgressBar progressBar;

    /**
     * When null, clicks are accepted but go nowhere, and lastClickTime is then never advanced.
     */
    public ClickListener clickListener;

    public ButtonWithProgress(Context context) {
        super(context);
    }

    public ButtonWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonWithProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void createView(View view, AttributeSet attributeSet) {
        button = view.findViewById(R.id.button_with_progress);
        progressBar = view.findViewById(R.id.progress_for_button);
        // The spinner is drawn light gray through SRC_ATOP, independent of the branded color the
        // inner button takes.
        final int lightGray = ContextCompat.getColor(getContext(), R.color.light_gray);
        progressBar.getIndeterminateDrawable().setColorFilter(lightGray,
                        PorterDuff.Mode.SRC_ATOP);
        // The progress bar is lifted to elevation 1000 only when BiometricSupport.isSupported() is
        // true; elevation also decides the drawing order among the frame's children.
        if (BiometricSupport.isSupported())
            progressBar.setElevation(1000);
        // Clicks are taken on this frame; no listener is registered on the inner button here.
        setOnClickListener(this);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_button_with_progress;
    }

    // clicks within one second of the last handled click are ignored
    @Override
    public void onClick(View view) {
        // Only a difference of at least 1000 passes. A value of 999 drops the click and leaves
        // lastClickTime as it was, so the next tap is measured from the same earlier click.
        long difference = DateUtil.millisBetween(System.currentTimeMillis(), lastClickTime);
        if (clickListener != null && difference >= 1000) {
            clickListener.onClick(view);
            // The time is stamped after the listener returns, so a slow listener extends the
            // window by its own running time.
            lastClickTime = System.currentTimeMillis();
        }
    }

    @SuppressWarnings("unused")
    public void setBackground(int alpha80000000) {
        // Replaces the AppTheme color that the button got at construction with the given color,
        // for all three of its tint states.
        button.setBrandedBackgroundTint(alpha80000000);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setEnabled(boolean b) {
        // The enabled state is expressed only as clickability plus alpha: 1 when enabled and 0.5
        // when disabled. With clickable false, the frame's click listener no longer fires.
        if (b) {
            setClickable(true);
            setAlpha(1);
        } else {
            setClickable(false);
            setAlpha(0.5f);
        }
    }

    public void setText(CharSequence text) {
        button.setText(text);
    }

    public void setText(int text) {
        button.setText(text);
    }

    public interface ClickListener {

        void onClick(View view);
    }

}
