/*
 * A map marker that draws a bitmap at a geographic point, placed by an anchor fraction and rotated
 * about that point by the negative map rotation. It can also show a speech-bubble info window
 * holding the title above the icon. The constructor loads the icon, sets up paints and text
 * measurements, then builds the bubble path relative to the marker point. onDraw and the tap
 * handler shift that path or its bounds to the screen position and back, and taps on the bubble go
 * to the map view's info-window handler.
 */
package de.talnolor.maps.api.overlays;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.maps.utils.LiveMapMarkerInfoBelowDrawer;
import de.talnolor.maps.view.MapView;

public class IconOverlay extends Overlay {

    protected Paint iconPaint;

    /**
     * Fractions of the icon width and height that sit on the location. 0.5, 0.5 centres the icon,
     * and setAnchor ignores values outside 0 to 1.
     */
    protected float anchorU;

    protected float anchorV;

    private String title;

    protected GeoPoint location;

    private Context context;

    /**
     * System touch slop in pixels, added on each side of the icon for tap hit tests.
     */
    private int touchSlop;
    private Bitmap icon;
    /**
     * Records the resource id only; drawing always uses icon.
     */
    private int iconResource;
    protected Matrix rotator;
    /**
     * Returned by getRotation. IconOverlay's own drawing uses only the map rotation, while
     * JourneyIconOverlay applies this value to its direction bitmap.
     */
    protected float markerRotation;

    private float padding;
    /**
     * Title text size plus padding on both sides; both stay 0 until a title is measured.
     */
    private float infoWidth;
    private float infoHeight;
    private int iconHeight;
    protected Paint infoPaint;
    private Paint borderPaint;
    private Paint textPaint;
    private Paint.FontMetrics fm;
    private Path infoPath;
    /**
     * Bounding box of infoPath relative to the marker point, used for tap hit tests. It is set
     * only once a title exists.
     */
    private RectF infoBounds;
    private boolean infoWindowEnabled = false;

    public IconOverlay(Context context, GeoPoint point, String title, int resid) {
        this(context, point, title, null, resid);
    }

    public IconOverlay(Context context, GeoPoint point, String title, Bitmap bitmap) {
        this(context, point, title, bitmap, 0);
    }

    /**
     * Uses the bitmap when one is given, otherwise decodes resid. Paints must be set up first,
     * because buildInfoPath needs infoWidth and infoHeight.
     */
    private IconOverlay(Context context, GeoPoint point, String title, Bitmap bitmap, int resid) {
        anchorU = 0.5f;
        anchorV = 0.5f;
        rotator = new Matrix();

        this.context = context;
        this.location = point;
        this.title = title;
        this.icon = bitmap != null ? bitmap : BitmapFactory.decodeResource(context.getResources(), resid);
        this.iconResource = resid;

        initPaints();
        buildInfoPath();
    }

    private void initPaints() {
        final ViewConfiguration configuration = ViewConfiguration
                .get(context);
        touchSlop = configuration.getScaledTouchSlop();

        Resources res = context.getResources();
        padding = res.getDimension(R.dimen.haf_map_infowindow_padding);

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setTextSize(res.getDimension(R.dimen.haf_map_infowindow_textsize));
        textPaint.setColor(Color.BLACK);

        // Text bounds set the bubble size; 100x20 px text with padding 8 gives a 116x36 bubble.
        if (title != null) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(title, 0, title.length(), bounds);
            infoWidth = bounds.right - bounds.left + 2 * padding;
            infoHeight = bounds.bottom - bounds.top + 2 * padding;
        }
        fm = new Paint.FontMetrics();
        textPaint.getFontMetrics(fm);
        infoPaint = new Paint();
        infoPaint.setColor(Color.WHITE);
        infoPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        float strokeWidth = res.getDimension(R.dimen.haf_map_infowindow_border_width);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);	}

    /**
     * Bubble outline with the marker point at (0,0). The pointer tip sits half the icon height
     * above it and widens to a base half the icon width across at three quarters of the icon
     * height; the infoWidth by infoHeight box rests on that base. Integer division applies, so
     * both a 40 px and a 42 px icon put the base at y = -30.
     */
    private void buildInfoPath() {
        infoPath = new Path();
        if (title != null) {
            iconHeight = icon.getHeight();
            infoPath.moveTo(0, -iconHeight / 2);
            infoPath.lineTo(-icon.getWidth() / 4, -iconHeight / 4 * 3);
            infoPath.lineTo(-infoWidth / 2.0f, -iconHeight / 4 * 3);
            infoPath.lineTo(-infoWidth / 2.0f, -iconHeight / 4 * 3 - infoHeight);
            infoPath.lineTo(infoWidth / 2.0f, -iconHeight / 4 * 3 - infoHeight);
            infoPath.lineTo(infoWidth / 2.0f, -iconHeight / 4 * 3);
            infoPath.lineTo(icon.getWidth() / 4, -iconHeight / 4 * 3);
            infoPath.close();
            infoBounds = new RectF();
            infoPath.computeBounds(infoBounds, true);
        }
    }

    public GeoPoint getPosition() {
        return location;
    }

    public float getRotation() {
        return markerRotation;
    }

    public String getTitle() {
        return title;
    }

    public void hideInfoWindow() {
        infoWindowEnabled = false;
    }

    /**
     * True only when the bubble is enabled and a title exists.
     */
    public boolean isInfoWindowShown() {
        return infoWindowEnabled && (title != null);
    }


    @Override
    public void setInfoWindowEnabled(boolean infoWindowEnabled) {
        this.infoWindowEnabled = infoWindowEnabled;
    }

    public void setInfoWindowAnchor(float anchorU, float anchorV) {

    }

    public void setAnchor(float anchorU, float anchorV) {
        if (anchorU >= 0 && anchorU <= 1) this.anchorU = anchorU;
        if (anchorV >= 0 && anchorV <= 1) this.anchorV = anchorV;
    }

    @Override
    protected void onDraw(Canvas canvas, MapView view, boolean shadow) {
        if (shadow) {
            return;
        }

        // The shared rotator is reset by setTranslate on each draw, so no earlier transform
        // carries over.
        Matrix transformation = rotator;

        Point pos = view.getProjection().toPixels(location, null);
        // Top-left corner placing the anchor on the location; a 40x60 icon with anchor (0.5, 1) at
        // (100, 200) starts at (80, 140). The rotation is about the location, so the anchor point
        // stays put.
        float x = pos.x - anchorU * icon.getWidth();
        float y = pos.y - anchorV * icon.getHeight();
        transformation.setTranslate(x, y);
        transformation.postRotate(
                -view.getHelper().getRotation(),
                pos.x,
                pos.y
        );
        canvas.drawBitmap(icon, transformation, iconPaint);

        if (title != null && infoWindowEnabled) {
            // save and restore confine the rotation to the bubble and its text.
            canvas.save();

            canvas.rotate(
                    -view.getHelper().getRotation(),
                    pos.x,
                    pos.y
            );
            // The path is stored relative to the marker, so it is shifted to the screen position
            // and shifted back straight after drawing. Without the second offset, the shifts would
            // accumulate across frames.
            infoPath.offset(pos.x, pos.y);
            canvas.drawPath(infoPath, infoPaint);
            canvas.drawPath(infoPath, borderPaint);
            infoPath.offset(-pos.x, -pos.y);

            // The baseline sits padding above the bubble base, and the text starts padding inside
            // the left edge.
            canvas.drawText(
                    title,
                    pos.x - infoWidth / 2.0f + padding,
                    pos.y - iconHeight / 4 * 3 - padding,
                    textPaint
            );
            canvas.restore();
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView view) {
        // Only single-pointer taps are considered.
        if (e.getPointerCount() == 1) {
            Point pos = view.getProjection().toPixels(location, null);
            PointF tap = new PointF(e.getX(), e.getY());
            boolean inInfoBounds = false;
            if (infoWindowEnabled && title != null) {
                // Uses the same shift-and-restore step as the bubble path in onDraw.
                infoBounds.offset(pos.x, pos.y);
                if (infoBounds.contains((int) tap.x, (int) tap.y)) {
                    view.handleInfoWindowClickEvent(this);
                    inInfoBounds = true;
                }
                infoBounds.offset(-pos.x, -pos.y);
            }
            // The hit area is the icon placed by the anchor, as in drawing, widened by the touch
            // slop on each side.
            RectF hitBounds = new RectF(
                    pos.x - anchorU * icon.getWidth() - touchSlop,
                    pos.y - anchorV * icon.getHeight() - touchSlop,
                    pos.x + (1 - anchorU) * icon.getWidth() + touchSlop,
                    pos.y + (1 - anchorV) * icon.getHeight() + touchSlop
            );
            // A tap inside the bubble goes to the map view, and this method then returns false.
            // Any other tap inside the widened icon area returns true.
            if (!inInfoBounds && hitBounds.contains(tap.x, tap.y)) {
                return true;
            }
        }
        return false;
    }

    public void setIcon(Bitmap bitmap) {
        this.icon = bitmap;
    }

    public void setIcon(int iconResId) {
        this.iconResource = iconResId;
    }


    /**
     * Remeasures the text and rebuilds the path. A null title leaves an empty path, and the bubble
     * is no longer shown.
     */
    public void setTitle(String title) {
        this.title = title;
        if (title != null) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(title, 0, title.length(), bounds);
            infoWidth = bounds.right - bounds.left + 2 * padding;
            infoHeight = bounds.bottom - bounds.top + 2 * padding;
        }
        buildInfoPath();
    }

    public void setRotation(float markerRotation) {
        this.markerRotation = markerRotation;
    }

    public void setPosition(GeoPoint position) {
        this.location = position;
    }

    /**
     * These three methods do nothing here; JourneyIconOverlay stores the values and draws them.
     */
    public void setDirectionBitmap(Bitmap bitmap) {}

    public void setIconSelected(Bitmap selectedBitmap) {}

    public void setInfoBelowDrawer(LiveMapMarkerInfoBelowDrawer drawer) {}
}
