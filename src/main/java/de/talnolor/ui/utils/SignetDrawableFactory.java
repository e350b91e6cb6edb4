/*
 * Picks a signet background. The name "C" yields a RoundedTopDrawable, and any other name is
 * looked up through GraphicUtils.getDrawableByName. A null name or a failed lookup falls back to a
 * plain SignetDrawable.
 */
package de.talnolor.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.talnolor.utils.GraphicUtils;

public class SignetDrawableFactory {

    public static Drawable create(Context context, String drawableName) {
        if (drawableName != null) {
            if (drawableName.equals("C")) {
                return new RoundedTopDrawable(context);
            }
            Drawable d = GraphicUtils.getDrawableByName(context, drawableName);
            if (d != null) {
                return d;
            }
        }
        return new SignetDrawable(context);
    }
}
