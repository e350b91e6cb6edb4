/*
 * Shows the fingerprint prompt as a description, a status line and an icon, moving between hint,
 * error and success states. TextCallback results arrive as errors, and each error restores the
 * hint after 1600 ms through one shared runnable posted on the status view. A success cancels any
 * pending restore so that it stays on screen.
 */
package de.norlalin.htd.android.lib.dialog.view.fingerprint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.base.InflatedFrameLayout;

import unnamed.TextCallback;

public final class FingerprintInputView extends InflatedFrameLayout implements TextCallback {

    public TextView description;

    public TextView status;

    public ImageView icon;

    /**
     * Returns the status color, hint text and icon to the idle state; showError posts it and
     * onClick cancels it.
     */
    public Runnable resetHintRunnable = new Runnable() {
        @Override
        public void run() {
            status.setTextColor(status.getResources().getColor(R.color.fingerprint_hint_color, null));
            status.setText(status.getResources().getString(R.string.fingerprint_hint));
            icon.setImageResource(R.drawable.ic_fp_40px);
        }
    };

    public FingerprintInputView(final Context context) {
        super(context);
    }

    public FingerprintInputView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FingerprintInputView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void createView(final View view, final AttributeSet attrs) {
        description = (TextView) view.findViewById(R.id.fingerprint_description);
        status = (TextView) view.findViewById(R.id.fingerprint_status);
        icon = (ImageView) view.findViewById(R.id.fingerprint_icon);
        icon.setImageResource(R.drawable.ic_fp_40px);
    }

    // Shows the error and restores the hint after a short delay
    public final void showError(final CharSequence error) {
        icon.setImageResource(R.drawable.ic_fingerprint_error);
        status.setText(error);
        status.setTextColor(status.getResources().getColor(R.color.fingerprint_warning_color, null));
        // Removing the earlier post before posting again restarts the timer. Errors at 0 ms and
        // 1000 ms bring the hint back at 2600 ms, not at 1600 ms.
        status.removeCallbacks(resetHintRunnable);
        status.postDelayed(resetHintRunnable, 1600L);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_fingerprint_input;
    }

    public void setDescription(final CharSequence text) {
        description.setText(text);
    }

    @Override
    public void onClick() {
        // Cancelling first keeps a pending hint restore from replacing the success state.
        status.removeCallbacks(resetHintRunnable);
        icon.setImageResource(R.drawable.ic_fingerprint_success);
        status.setTextColor(status.getResources().getColor(R.color.fingerprint_success_color, null));
        status.setText(status.getResources().getString(R.string.fingerprint_success));
    }

    @Override
    public void onResult(final CharSequence result) {
        // Every result text passed here is shown as an error.
        showError(result);
    }

}
