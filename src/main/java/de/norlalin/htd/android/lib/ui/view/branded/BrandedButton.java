/*
 * Tints an AppCompatButton's background with a three-state ColorStateList built from one base
 * color. Each constructor applies AppTheme.getButtonColor right after super.
 * setBrandedBackgroundTint lets callers swap in another base color later, rebuilding the whole
 * list each time.
 */
package de.norlalin.htd.android.lib.ui.view.branded;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import de.norlalin.htd.android.lib.R;

import unnamed.AppTheme;
import unnamed.LinkTextUtils;

/**
 * Button whose background tint is the app's branded button color
 *
 */
public class BrandedButton extends AppCompatButton {

    public BrandedButton(Context context) {
        super(context);
        applyBrandedTint(context);
    }

    public BrandedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBrandedTint(context);
    }

    public BrandedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBrandedTint(context);
    }

    public final void applyBrandedTint(Context context) {
        int buttonColor = AppTheme.getButtonColor(context);
        setBrandedBackgroundTint(buttonColor);
    }

    public final ColorStateList createColorStateList(@ColorInt int color) {

        // ColorStateList takes the first row whose states all match, so order decides the color.
        // An enabled, unpressed button gets the base color, and any disabled button gets
        // almost_white, even while pressed. An enabled, pressed button fails the first row because
        // it requires not pressed, and lands on the third, LinkTextUtils.parseColorInt(color).
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_pressed}  // pressed
        };
        int[] colors = new int[]{
                color,
                ContextCompat.getColor(getContext(), R.color.almost_white),
                LinkTextUtils.parseColorInt(color)
        };
        return new ColorStateList(states, colors);
    }

    public void setBrandedBackgroundTint(@ColorInt int color) {
        // LinkTextUtils.setTint applies the rebuilt list to this button.
        LinkTextUtils.setTint(this, createColorStateList(color));
    }
}
