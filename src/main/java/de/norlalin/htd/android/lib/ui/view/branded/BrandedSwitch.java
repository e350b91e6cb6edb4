/*
 * Colors a switch with AppTheme.getButtonColor at construction. The thumb takes the color itself
 * and the track takes LinkTextUtils.parseColorInt of it, both through SRC_IN so each keeps its
 * drawable's shape.
 */
package de.norlalin.htd.android.lib.ui.view.branded;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import unnamed.AppTheme;
import unnamed.LinkTextUtils;

public class BrandedSwitch extends SwitchCompat {

    public BrandedSwitch(Context context) {
        super(context);
        applyBrandedTint(context);
    }

    public BrandedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBrandedTint(context);
    }

    public BrandedSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBrandedTint(context);
    }

    public final void applyBrandedTint(Context context) {
        int buttonColor = AppTheme.getButtonColor(context);
        // The track and thumb differ only by the parseColorInt step applied to the track's color.
        getTrackDrawable().setColorFilter(LinkTextUtils.parseColorInt(buttonColor),
                PorterDuff.Mode.SRC_IN);
        getThumbDrawable().setColorFilter(buttonColor, PorterDuff.Mode.SRC_IN);
    }
}
