/*
 * A bitmap drawable that keeps whatever state array it is handed and counts as stateful only while
 * that array is non-empty; the static helper checks any drawable's state for the value -1.
 */
package de.talnolor.haconmap.api.data;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class StatefulBitmapDrawable extends BitmapDrawable {

    public int[] state = new int[0];

    public StatefulBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    @Override
    public boolean isStateful() {
        return state.length > 0;
    }

    @Override
    public int[] getState() {
        return state;
    }

    /**
     * Always reports a change, whatever the new state is, and stores the given array itself.
     */
    @Override
    public boolean setState(int[] state) {
        this.state = state;
        return true;
    }

    public static boolean containsMinusOneState(Drawable drawable) {
        if (drawable != null && drawable.isStateful()) {
            int[] states = drawable.getState();
            for (int state : states) {
                if (state == -1) {
                    return true;
                }

            }
        }
        return false;
    }

}
