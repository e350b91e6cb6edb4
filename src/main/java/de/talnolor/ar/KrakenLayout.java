/*
 * Absolutely positioned layout that first draws straight white lines from a float array, then its
 * children on top. The head position is only stored and returned here; nothing in this class draws
 * with it.
 */
package de.talnolor.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

/**
 * AR points of interest can be displayed in a Tentakel form
 */
public class KrakenLayout extends AbsoluteLayout {

    private Paint paint;
    /**
     * Read by Canvas.drawLines as groups of four floats (x0, y0, x1, y1), one line per group; null
     * means no lines are drawn.
     */
    private float[] krakens = null;
    private Point headPosition;

    public KrakenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        paint.setAntiAlias(true);
        // Opaque white, anti-aliased lines with a stroke width of 5.
        paint.setARGB(255, 255, 255, 255);
        paint.setStrokeWidth(5);
    }

    public void setKrakens(float[] krakens) {
        this.krakens = krakens;
    }

    public void clearKrakens() {
        this.krakens = null;
    }

    public void setHeadPosition(int x, int y) {
        headPosition = new Point(x, y);
    }

    public Point getHeadPosition() {
        return headPosition;
    }

    protected void dispatchDraw(Canvas canvas) {
        // Lines are drawn before super.dispatchDraw, so child views are painted over them.
        if (krakens != null) canvas.drawLines(krakens, paint);
        super.dispatchDraw(canvas);
    }
}
