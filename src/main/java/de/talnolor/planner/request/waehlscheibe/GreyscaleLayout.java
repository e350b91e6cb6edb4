/*
 * Frame layout that can draw all of its children in greyscale. A paint with a zero-saturation
 * colour matrix filter is built once in every constructor, and toggling greyscale switches the
 * view between a hardware layer drawn with that paint and no layer at all.
 */
package de.talnolor.planner.request.waehlscheibe;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GreyscaleLayout extends FrameLayout {
    public Paint paint;

    public GreyscaleLayout(Context context) {
        super(context);
        initPaint();
    }

    public GreyscaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public GreyscaleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Enabling draws the whole subtree into a hardware layer through the filtering paint.
     * Disabling drops the layer, and the filter goes with it.
     */
    public void setGreyscaleEnabled(boolean enabled) {
        if (enabled) {
            setLayerType(LAYER_TYPE_HARDWARE, this.paint);
        } else {
            setLayerType(LAYER_TYPE_NONE, null);
        }
    }

    public final void initPaint() {
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps each colour to its grey level and leaves alpha as it is.
        cm.setSaturation(0);
        this.paint = new Paint();
        this.paint.setColorFilter(new ColorMatrixColorFilter(cm));
        // Every constructor ends here, so a new layout always starts in colour until
        // setGreyscaleEnabled(true) is called.
        setGreyscaleEnabled(false);
    }
}
