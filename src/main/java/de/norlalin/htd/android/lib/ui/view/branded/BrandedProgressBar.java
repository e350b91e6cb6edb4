/*
 * Colors a progress bar's indeterminate drawable with AppTheme.getButtonColor at construction;
 * applyColorFilter can recolor it later with any color.
 */
package de.norlalin.htd.android.lib.ui.view.branded;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import unnamed.AppTheme;

public class BrandedProgressBar extends ProgressBar {

    public BrandedProgressBar(Context context) {
        super(context);
        applyBrandedTint(context);
    }

    public BrandedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBrandedTint(context);
    }

    public BrandedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBrandedTint(context);
    }

    public final void applyBrandedTint(Context context) {
        int buttonColor = AppTheme.getButtonColor(context);
        applyColorFilter(buttonColor);
    }

    public final void applyColorFilter(int buttonColor) {
        Drawable indeterminateDrawable = getIndeterminateDrawable();
        // SRC_IN keeps the drawable's alpha shape and replaces its color, so the spinner keeps its
        // form and takes on the given color. Only the indeterminate drawable is filtered here.
        indeterminateDrawable.setColorFilter(buttonColor, PorterDuff.Mode.SRC_IN);
    }
}
