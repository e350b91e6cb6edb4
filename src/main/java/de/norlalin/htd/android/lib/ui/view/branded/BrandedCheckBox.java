/*
 * Tints a checkbox's button drawable from AppTheme.getButtonColor at construction. The checked
 * state takes the base color, and every other state takes LinkTextUtils.parseColorInt of it. The
 * list is applied through CompoundButtonCompat, and there is no public setter for a different
 * color after construction.
 */
package de.norlalin.htd.android.lib.ui.view.branded;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import unnamed.AppTheme;
import unnamed.LinkTextUtils;

public class BrandedCheckBox extends AppCompatCheckBox {

    public BrandedCheckBox(Context context) {
        super(context);
        applyBrandedTint(context);
    }

    public BrandedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBrandedTint(context);
    }

    public BrandedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBrandedTint(context);
    }

    public final void applyBrandedTint(Context context) {
        int buttonColor = AppTheme.getButtonColor(context);
        CompoundButtonCompat.setButtonTintList(this, createColorStateList(buttonColor));
    }

    public final ColorStateList createColorStateList(@ColorInt int color) {

        // The empty row matches any state set, so it must stay last; placed first, it would win
        // over the checked row and the box would look the same in both states.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},   // checked
                new int[]{}                                 // default
        };
        int[] colors = new int[]{
                color,
                LinkTextUtils.parseColorInt(color)
        };
        return new ColorStateList(states, colors);
    }
}
