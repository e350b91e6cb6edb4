/*
 * Draws a vertical route strip: a start icon at the top, a target icon at the bottom, a connector
 * bar between them, and via icons lined up with the vertical centers of other views handed in as
 * anchors. Each constructor runs loadAttributes before init, because init turns the resource ids
 * that loadAttributes stores into bitmaps and paints. Every onDraw recomputes all positions from
 * the current size through layoutIcons and paints the connector. For each visible anchor it then
 * blanks a strip of the bar with the background color and draws a via icon there, and it draws the
 * start and target icons last. Anchors are held through weak references, so this view does not
 * keep them reachable.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import de.talnolor.common.R;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A custom view drawing start and target icons connected by a vertical line, with via icons placed at the vertical center of anchor views
 */
public class AbAnIconView extends View {

    /**
     * Resource ids set in loadAttributes and read once in init; changing them later does not
     * change the bitmaps or the connector color.
     */
    public int startIconId, viaIconId, targetIconId;
    public int connectorLineColorId;
    public int connectorPaddingVertical;
    public Bitmap startBitmap, viaBitmap, targetBitmap;
    /**
     * Pixel positions rewritten by layoutIcons on every draw. viaLeft is the left edge of the
     * connector bar and viaX is the left edge of each via icon, both centered on the view's
     * horizontal middle.
     */
    public int startY, viaX, viaLeft, targetY, startX;
    public Paint connectorPaint;
    public Paint backgroundPaint;

    public int connectorLineWidth;
    public Rect connectorRect, connectorClipRect;
    public boolean drawConnector;
    /**
     * Filled only by setViaAnchorViews, which replaces all entries. Each entry is dereferenced in
     * onDraw and skipped unless ViewUtils.isVisible accepts it.
     */
    public final List<WeakReference<View>> viaAnchorViews = new ArrayList<>();

    public AbAnIconView(Context context) {
        super(context);
        loadAttributes(null);
        init();
    }

    public AbAnIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
        init();
    }

    public AbAnIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
        init();
    }

    /**
     * Every attribute falls back to a library resource when absent. The TypedArray is recycled in
     * the finally block even if a lookup throws.
     */
    public final void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AbAnIconView, 0, 0);
        try {
            startIconId = a.getResourceId(R.styleable.AbAnIconView_startIcon, de.talnolor.android.R.drawable.haf_ic_loc_start);
            targetIconId = a.getResourceId(R.styleable.AbAnIconView_targetIcon, de.talnolor.android.R.drawable.haf_ic_loc_dest);
            viaIconId = a.getResourceId(R.styleable.AbAnIconView_viaIcon, de.talnolor.android.R.drawable.haf_shape_via_circle);
            connectorLineColorId = a.getResourceId(R.styleable.AbAnIconView_connectorLineColor, de.talnolor.android.R.color.haf_aban_connector_color);
            // Without the attribute, the default width comes from a dimension resource truncated
            // to whole pixels.
            connectorLineWidth = a.getDimensionPixelSize(R.styleable.AbAnIconView_connectorLineWidth, (int) getResources().getDimension(de.talnolor.android.R.dimen.haf_aban_connector_width));
        } finally {
            a.recycle();
        }
    }

    /**
     * Example with w=40, h=200, 24x24 start icon, 12 px via icon, 4 px line and 4 px padding:
     * startX=8, targetY=176, viaX=14, viaLeft=18, dy=28, dh=172, so the bar spans x 18..22 and y
     * 28..172.
     */
    public final void layoutIcons(int w, int h) {
        startY = 0;
        startX = w / 2 - startBitmap.getWidth() / 2;
        // The target row is derived from the start bitmap's height, and onDraw also uses startX
        // for the target, so both icons are placed as if they were the same size.
        targetY = h - startBitmap.getHeight();

        viaX = w / 2 - viaBitmap.getWidth() / 2;
        viaLeft = w / 2 - connectorLineWidth / 2;
        int dy = startY + startBitmap.getHeight() + connectorPaddingVertical;
        int dh = targetY - connectorPaddingVertical;

        connectorRect.set(viaLeft, dy, viaLeft + connectorLineWidth, dh);
        // The bar is skipped when its width is zero or the gap between the icons is 5 px or less.
        drawConnector = connectorLineWidth > 0 && (dh - dy) > 5;
    }

    /**
     * Returns the live list itself, so edits made through it take effect on the next draw.
     */
    public List<WeakReference<View>> getViaAnchorViews() {
        return viaAnchorViews;
    }

    public final void init() {
        connectorRect = new Rect();

        Resources r = getContext().getResources();

        // Bitmaps are produced once here from the ids loaded earlier.
        startBitmap = GraphicUtils.toBitmapOrNull(ContextCompat.getDrawable(getContext(), startIconId));
        targetBitmap = GraphicUtils.toBitmapOrNull(ContextCompat.getDrawable(getContext(), targetIconId));
        viaBitmap = GraphicUtils.toBitmapOrNull(ContextCompat.getDrawable(getContext(), viaIconId));

        // The vertical padding comes only from a dimension resource and has no styled attribute.
        connectorPaddingVertical = r.getDimensionPixelSize(de.talnolor.android.R.dimen.haf_aban_connector_padding_vertical);

        connectorPaint = new Paint();
        connectorPaint.setColor(ContextCompat.getColor(getContext(), connectorLineColorId));

        connectorClipRect = new Rect();

        backgroundPaint = new Paint();
        // Used to paint over the connector behind each via icon, so the icon sits in a gap in the
        // line.
        backgroundPaint.setColor(ContextCompat.getColor(getContext(), de.talnolor.android.R.color.haf_bg_neutral));
    }

    @Override
    public int getSuggestedMinimumHeight() {
        // Room for two icon heights plus two padding gaps; with a 24 px icon and 4 px padding the
        // minimum is 56.
        int dc = 2 * startBitmap.getHeight() + 2 * connectorPaddingVertical;
        return Math.max(dc, super.getSuggestedMinimumHeight());
    }

    @Override
    public int getSuggestedMinimumWidth() {
        // Wide enough for the wider of the start icon and the connector line.
        int bbx = Math.max(startBitmap.getWidth(), connectorLineWidth);
        return Math.max(bbx, super.getSuggestedMinimumWidth());
    }

    @Override
    public void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();

        // Layout is redone on each draw, so positions follow the current width and height without
        // an onSizeChanged override.
        layoutIcons(w, h);

        super.onDraw(canvas);

        // connector
        if (drawConnector) {
            canvas.drawRect(connectorRect, connectorPaint);
        }

        // via anchor views
        if (!viaAnchorViews.isEmpty()) {
            for (WeakReference<View> viaViewHolder : viaAnchorViews) {
                View child = viaViewHolder.get();
                if (ViewUtils.isVisible(child)) {
                    // offset of child relative to this view
                    int childOffset = (int) (child.getY() - getY());

                    // The via icon center follows the anchor center. Example: offset 100, anchor
                    // height 40 and via height 12 give 100 + 6 + 20 = 126.
                    int viaViewY = childOffset + viaBitmap.getHeight() / 2 + child.getHeight() / 2;

                    // clear background
                    int bgOffset = connectorPaddingVertical * 2;
                    // The icon is drawn at cy1, two paddings above viaViewY. With viaViewY 126 and
                    // padding 4, cy1 is 118, the cleared rect spans 114..134 and the icon covers
                    // 118..130, leaving one padding of gap above and below it.
                    int cy1 = viaViewY - bgOffset;
                    int cy2 = cy1 + viaBitmap.getHeight() + connectorPaddingVertical;
                    connectorClipRect.set(viaLeft, cy1 - connectorPaddingVertical, viaLeft + connectorLineWidth, cy2);
                    canvas.drawRect(connectorClipRect, backgroundPaint);

                    // draw
                    canvas.drawBitmap(viaBitmap, viaX, viaViewY - bgOffset, null);
                }
            }
        }

        // end/start icon(s)
        canvas.drawBitmap(startBitmap, startX, startY, null);
        // Drawn last so the end icons sit above the connector and any via icon.
        canvas.drawBitmap(targetBitmap, startX, targetY, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY takes the spec size, AT_MOST caps the suggested minimum, and UNSPECIFIED keeps
        // it; padding is not added.
        int minw = getSuggestedMinimumWidth(), minh = getSuggestedMinimumHeight();

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        switch (widthSpecMode) {
            case MeasureSpec.UNSPECIFIED:  // desired size
                break;
            case MeasureSpec.EXACTLY:
                minw = widthSpecSize;
                break;
            case MeasureSpec.AT_MOST:
                minw = Math.min(minw, widthSpecSize);
                break;
        }

        switch (heightSpecMode) {
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.EXACTLY:
                minh = heightSpecSize;
                break;
            case MeasureSpec.AT_MOST:
                minh = Math.min(minh, heightSpecSize);
                break;
        }

        setMeasuredDimension(minw, minh);
    }

    /**
     * Wraps each given view in a weak reference and requests a redraw so the via icons move at
     * once.
     */
    public void setViaAnchorViews(List<View> viaAnchorViews) {
        this.viaAnchorViews.clear();
        for (View v : viaAnchorViews) {
            this.viaAnchorViews.add(new WeakReference<>(v));
        }
        invalidate();
    }

}
