/*
 * Gives a text view pressed-state colors built from one base color, for either its text or its
 * link text. No color is applied in the constructors, so nothing changes until a caller passes a
 * color to setBrandedTextColor or setBrandedLinkTextColor.
 */
package de.norlalin.htd.android.lib.ui.view.branded;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import unnamed.LinkTextUtils;

public class BrandedTextView extends AppCompatTextView {

    public BrandedTextView(Context context) {
        super(context);
    }

    public BrandedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrandedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final ColorStateList createColorStateList(@ColorInt int color) {

        // These rows run the other way from the button and checkbox: the base color is the resting
        // color, and LinkTextUtils.parseColorInt(color) shows only while pressed. The empty
        // default row matches every state, so it has to stay after the pressed row.
        int[][] states = new int[][]{
                TextView.PRESSED_STATE_SET, // pressed
                TextView.EMPTY_STATE_SET // default
        };
        int[] colors = new int[]{
                LinkTextUtils.parseColorInt(color),
                color
        };
        return new ColorStateList(states, colors);
    }

    public void setBrandedLinkTextColor(@ColorInt int brandedPrimaryColorWithAlpha) {
        // Link text and normal text use separate lists, so setting one leaves the other's colors
        // unchanged.
        setLinkTextColor(createColorStateList(brandedPrimaryColorWithAlpha));
    }

    public void setBrandedTextColor(@ColorInt int brandedPrimaryColor) {
        setTextColor(createColorStateList(brandedPrimaryColor));
    }
}
