/*
 * Tints a text field's background and its hint text with one ColorStateList derived from
 * AppTheme.getButtonColor at construction. setBrandedBackgroundTint reapplies both with another
 * base color. The list has two rows: the full pressed, focused, selected and window-focused set,
 * and a catch-all default.
 */
package de.norlalin.htd.android.lib.ui.view.branded;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatEditText;

import unnamed.AppTheme;
import unnamed.LinkTextUtils;

public class BrandedEditText extends AppCompatEditText {

    public BrandedEditText(Context context) {
        super(context);
        applyBrandedTint(context);
    }

    public BrandedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBrandedTint(context);
    }

    public BrandedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBrandedTint(context);
    }

    public final ColorStateList createColorStateList(@ColorInt int color) {

        // The first row matches only when all four states are set at once. A field that is merely
        // focused gets the default row, LinkTextUtils.parseColorInt(color), rather than the base
        // color.
        int[][] states = new int[][]{
                EditText.PRESSED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET, // pressed, focused and selected
                EditText.EMPTY_STATE_SET // default
        };
        int[] colors = new int[]{
                color,
                LinkTextUtils.parseColorInt(color)
        };
        return new ColorStateList(states, colors);
    }

    public void setBrandedBackgroundTint(@ColorInt int brandedPrimaryColor) {
        ColorStateList colorStateList = createColorStateList(brandedPrimaryColor);
        LinkTextUtils.setTint(this, colorStateList);
        // The same list drives the hint color, so the hint and the background change together.
        setHintTextColor(colorStateList);
    }

    public final void applyBrandedTint(Context context) {
        int buttonColor = AppTheme.getButtonColor(context);
        setBrandedBackgroundTint(buttonColor);
    }
}
