package de.talnolor.haconmap.api.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.R;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;

/**
 * An overlay that displays a marker and, when selected, shows its label in a bubble above it. Its anchor point can be
 * adjusted via {@link #setAnchor(float, float)}, to position the marker at a specific point relative to its size.
 */
@SuppressWarnings("WeakerAccess")
public class LabeledMarkerOverlay extends Overlay {
    /**
     * Reused by every projection in draw and drawInfo, so no point is allocated per frame.
     */
    public final Point screenPoint = new Point();
    public GeoPoint position;
    public float rotation;
    public String label;
    public boolean selected = false;
    /**
     * Anchor as a fraction of the icon size. 0.5/0.5 centres the icon on the position.
     */
    public float anchorX = 0.5f;
    public float anchorY = 0.5f;
    public Matrix matrix = new Matrix();
    public Bitmap icon;

    public Paint bitmapPaint;
    public Paint textPaint;
    public Paint bubbleFillPaint;
    public Paint borderPaint;

    public float bubbleWidth;
    public float bubbleHeight;
    public int bitmapHeight;

    public Path bubblePath;
    public RectF bubbleBounds;
    public float padding;

    public Context context;
    public int touchSlop;

    public LabeledMarkerOverlay(Context context, GeoPoint position, String label, Bitmap icon) {
        super();
        this.context = context;
        this.position = position;
        this.label = label;
        this.icon = icon;

        // initPaints must run before initBubblePath, because the bubble path uses bubbleWidth and
        // bubbleHeight computed from the label in initPaints. Bubble size and path are computed
        // here and again whenever the label or the icon is changed via setLabel or setIcon.
        initPaints();
        initBubblePath();
    }

    /**
     * Does nothing here. {@link LiveMarkerOverlay} draws it beneath the icon.
     *
     * @param overlayIcon the overlay icon
     */
    public void setOverlayIcon(Bitmap overlayIcon) {
    }

    /**
     * @param icon primary icon
     */
    public void setIcon(Bitmap icon) {
        this.icon = icon;
        initBubblePath();
    }

    public void setInfoBelowDrawer(LiveMapMarkerInfoBelowDrawer infoBelowDrawer) {
    }

    /**
     * @param position position on the map
     */
    public void setPosition(GeoPoint position) {
        this.position = position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * @param label text label
     */
    public void setLabel(String label) {
        this.label = label;
        initPaints();
        initBubblePath();
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Nothing is drawn in the shadow pass or when there is no icon.
        if (shadow || icon == null) {
            return;
        }

        // translate the GeoPoint to screen coords
        mapView.getProjection().toPixels(position, screenPoint);

        // Places the anchor point of the icon on the screen point. E.g. a 40x60 icon with anchor
        // 0.5/1 is drawn from (x-20, y-60).
        matrix.setTranslate(screenPoint.x - icon.getWidth() * anchorX, screenPoint.y - icon.getHeight() * anchorY);
        // Rotates around the position against the map rotation. The rotation field of this marker
        // is not applied here.
        matrix.postRotate(-mapView.getMapController().getRotation(), screenPoint.x, screenPoint.y);

        canvas.drawBitmap(icon, matrix, bitmapPaint);
    }

    @Override
    public void drawInfo(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || icon == null) {
            return;
        }

        mapView.getProjection().toPixels(position, screenPoint);

        // The bubble is shown only for a selected marker that has a label.
        if (label != null && selected) {
            canvas.save();
            canvas.rotate(-mapView.getMapController().getRotation(), screenPoint.x, screenPoint.y);
            // The path is built around the origin, so it is moved to the marker and moved back
            // afterwards. Without the second offset it would drift further on every frame.
            bubblePath.offset(screenPoint.x, screenPoint.y);
            canvas.drawPath(bubblePath, bubbleFillPaint);
            canvas.drawPath(bubblePath, borderPaint);
            bubblePath.offset(-screenPoint.x, -screenPoint.y);
            // The text starts one padding inside the left edge of the bubble. Its baseline lies
            // one padding above the bubble bottom, which is 3/4 of the icon height above the
            // position.
            canvas.drawText(label, screenPoint.x - bubbleWidth / 2f + padding, screenPoint.y - 3f / 4 * bitmapHeight
                    - padding, textPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean hitTest(MotionEvent e, MapView mapView) {
        // Only single-pointer events can hit, so multi-touch gestures never select a marker.
        if (e.getPointerCount() == 1 && icon != null) {
            Point pt = mapView.getProjection().toPixels(position, null);
            PointF point = new PointF(e.getX(), e.getY());
            boolean inTextRect = false;

            // A tap inside the open bubble does not count as a hit on the marker, even where the
            // two overlap.
            if (selected && bubbleBounds != null) {
                bubbleBounds.offset(pt.x, pt.y);
                inTextRect = bubbleBounds.contains((int) point.x, (int) point.y);
                bubbleBounds.offset(-pt.x, -pt.y);
            }

            // The hit box is the icon placed by the anchor, as drawn, and grows by the touch slop on
            // every side. E.g. a 40x40 icon with slop 8 gives a 56x56 box.
            RectF markerRect = new RectF(pt.x - icon.getWidth() * anchorX - touchSlop, pt.y - icon.getHeight() * anchorY
                    - touchSlop, pt.x + icon.getWidth() * (1 - anchorX) + touchSlop, pt.y + icon.getHeight() * (1 - anchorY) + touchSlop);

            if (!inTextRect && markerRect.contains(point.x, point.y)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Select that overlay to show its info window. Do not use - for internal use only
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * @return position on the map
     */
    public GeoPoint getPosition() {
        return position;
    }

    /**
     * @return the rotation
     */
    public float getRotation() {
        return rotation;
    }

    /**
     * @return text label
     */
    public String getLabel() {
        return label;
    }

    /**
     * The touch slop and padding are read from the context first, because the bubble size below
     * depends on the padding.
     */
    public final void initPaints() {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        padding = context.getResources().getDimension(R.dimen.haf_map_infowindow_padding);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.haf_map_infowindow_textsize));
        textPaint.setColor(Color.BLACK);

        // Bubble width and height are set only when there is a label. Without one they stay 0.
        if (label != null) {
            Rect rect = new Rect();
            textPaint.getTextBounds(label, 0, label.length(), rect);
            // E.g. text 100 px wide with padding 10 gives a bubble 120 px wide.
            bubbleWidth = rect.right - rect.left + padding * 2;
            bubbleHeight = rect.bottom - rect.top + padding * 2;
        }

        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        textPaint.getFontMetrics(fontMetrics);

        bubbleFillPaint = new Paint();
        bubbleFillPaint.setColor(Color.WHITE);
        bubbleFillPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.haf_map_infowindow_border_width));
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Builds a rectangle above the icon, with a pointer running down from its bottom edge to half
     * the icon height above the position. bubbleBounds stays null when the label or the icon is
     * missing.
     */
    public final void initBubblePath() {
        bubblePath = new Path();
        if (label != null && icon != null) {
            bitmapHeight = icon.getHeight();
            bubblePath.moveTo(0, -bitmapHeight / 2f);
            bubblePath.lineTo(-icon.getWidth() / 4f, -3f / 4 * bitmapHeight);
            bubblePath.lineTo(-bubbleWidth / 2f, -3f / 4 * bitmapHeight);
            bubblePath.lineTo(-bubbleWidth / 2f, -3f / 4 * bitmapHeight - bubbleHeight);
            bubblePath.lineTo(bubbleWidth / 2f, -3f / 4 * bitmapHeight - bubbleHeight);
            bubblePath.lineTo(bubbleWidth / 2f, -3f / 4 * bitmapHeight);
            bubblePath.lineTo(icon.getWidth() / 4f, -3f / 4 * bitmapHeight);
            bubblePath.close();

            bubbleBounds = new RectF();
            bubblePath.computeBounds(bubbleBounds, true);
        }
    }

    /**
     * Values outside 0..1 are ignored and keep the previous anchor. Each axis is checked on its
     * own.
     */
    public void setAnchor(float anchorX, float anchorY) {
        if (anchorX >= 0 && anchorX <= 1) {
            this.anchorX = anchorX;
        }

        if (anchorY >= 0 && anchorY <= 1) {
            this.anchorY = anchorY;
        }
    }

}
