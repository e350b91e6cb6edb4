/*
 * Colors a seek bar's progress drawable and its thumb with AppTheme.getButtonColor, once, during
 * construction.
 */
package de.norlalin.htd.android.lib.ui.view.branded;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import unnamed.AppTheme;

public class BrandedSeekBar extends AppCompatSeekBar {

    public BrandedSeekBar(Context context) {
        super(context);
        applyBrandedTint(context);
    }

    public BrandedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBrandedTint(context);
    }

    public BrandedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBrandedTint(context);
    }

    public final void applyBrandedTint(Context context) {
        int buttonColor = AppTheme.getButtonColor(context);
        // SRC_IN replaces the color of every visible pixel while keeping its alpha. With the
        // filter on the whole progress drawable, its parts differ only by their alpha.
        getProgressDrawable().setColorFilter(buttonColor, PorterDuff.Mode.SRC_IN);
        getThumb().setColorFilter(buttonColor, PorterDuff.Mode.SRC_IN);
    }
}
