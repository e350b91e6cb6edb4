/*
 * Builds and draws the small rounded info box shown below a live-map marker. The box holds a
 * coloured badge with the journey's line name and, to its right, either a delay text or a shared
 * realtime icon. hasInfoChanged reads the marker's journey, refreshes lineName, delayText, their
 * measured bounds and the colours, and reports whether either text changed. getBoxWidth and
 * getBoxHeight size the box from those bounds, draw paints it onto a canvas, and generateBitmap
 * renders it into a new bitmap only when content changed or is forced. getOffsetBelowMarker and
 * getAnchorYBelowMarker place the box below the marker depending on map rotation.
 */
package de.talnolor.maps.marker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import de.talnolor.app.MainConfig;
import de.talnolor.data.ConnectionUtils;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.data.Stop2;
import de.talnolor.mapcore.R;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.RealtimeFormatter;

public class LiveMapMarkerInfoBelowDrawer {

    /**
     * Centre alignment makes the x passed to drawText the horizontal midpoint of the text, which
     * is why draw adds half the bounds width to each left edge.
     */
    private final static Paint.Align TEXT_ALIGN = Paint.Align.CENTER;

    /**
     * Shared by all instances; loaded lazily in hasInfoChanged the first time a delay appears in
     * REAL_ICON mode, and its size then becomes delayBounds.
     */
    public static Bitmap realtimeIconBitmap;

    public final MapMarker marker;

    /**
     * Measured text bounds, widened to the minimum widths in hasInfoChanged and zeroed when the
     * text is absent; the size methods and isEmpty read them.
     */
    public final Rect lineNameBounds;
    public final Rect delayBounds;
    public final Paint borderPaint;
    public final Paint textPaint;
    public final Paint fillPaint;

    public final int borderWidth;
    public final int boxPadding;
    public final int innerPadding;
    public final float cornerRadius;
    public final int lineNameMinWidth;
    public final int delayMinWidth;
    public final int minHeight;
    public final float markerRadius;
    public final int markerDistance;
    public final double markerDiagonalRadius;

    public final MainConfig.DelayedTimeFormat displayMode;

    public final Context context;


    /**
     * Bit 1 requests the line name and bit 2 the delay, as tested in hasInfoChanged; a mask of 0
     * makes getInstance return null.
     */
    public int infoFlags;

    public int lineNameColor = 0;
    public int productBackgroundColor = 0;
    public int delayColor = Color.BLACK;

    public String lineName;
    public String delayText;

    /**
     * Set by updateOffsets: shiftUp is added to the line name baseline and shiftDown to the delay
     * position, so the shorter element is pushed down to sit centred against the taller one.
     */
    public int shiftUp;
    public int shiftDown;

    /**
     * Last realtime arrival, scheduled arrival and delay colour value seen by updateRealtime; when
     * all three match the new stop, formatting is skipped.
     */
    public int cachedDelay;
    public int cachedStatus;
    public int cachedProductId;

    public LiveMapMarkerInfoBelowDrawer(MapMarker marker, Context context) {
        this.context = context;
        this.marker = marker;

        displayMode = MainConfig.getInstance().getDelayedTimeFormat();

        lineNameBounds = new Rect();
        delayBounds = new Rect();

        Resources res = context.getResources();

        borderWidth = res.getDimensionPixelSize(R.dimen.haf_livemap_info_below_border_width);

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(ContextCompat.getColor(context, R.color.haf_livemap_signet_border));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setTextSize(res.getDimensionPixelSize(R.dimen.haf_livemap_info_below_textsize));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(TEXT_ALIGN);
        textPaint.setAntiAlias(true);

        boxPadding = res.getDimensionPixelSize(R.dimen.haf_livemap_info_below_box_padding);
        innerPadding = res.getDimensionPixelSize(R.dimen.haf_livemap_info_below_box_padding_inner);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        cornerRadius = res.getDimensionPixelSize(R.dimen.haf_livemap_info_below_border_radius);
        lineNameMinWidth = res.getDimensionPixelSize(R.dimen.haf_livemap_info_below_linename_minwidth);
        delayMinWidth = res.getDimensionPixelSize(R.dimen.haf_livemap_info_below_realtime_minwidth);
        minHeight = res.getDimensionPixelSize(R.dimen.haf_livemap_info_below_minheight);
        markerDistance = res.getDimensionPixelSize(R.dimen.haf_livemap_marker_info_distance);

        // The marker is treated as a circle of this radius; the value below is the distance to the
        // corner of its bounding square, e.g. radius 20 gives about 28.28.
        markerRadius = res.getDimensionPixelSize(R.dimen.haf_map_marker_livemap_diameter) / 2f;

        markerDiagonalRadius = markerRadius * Math.sqrt(2d);
    }

    /**
     * Returns null for an empty mask; otherwise reuses the given drawer, creating one when it is
     * null, and only replaces its flags, so a reused drawer keeps its original marker and context.
     */
    public static LiveMapMarkerInfoBelowDrawer getInstance(MapMarker marker, int infoMask, Context andContext, LiveMapMarkerInfoBelowDrawer ifDifferentUpdate) {
        if (infoMask == 0) {
            return null;
        }

        if (ifDifferentUpdate == null) {
            ifDifferentUpdate = new LiveMapMarkerInfoBelowDrawer(marker, andContext);
        }

        ifDifferentUpdate.setInfoFlags(infoMask);
        return ifDifferentUpdate;

    }

    /**
     * Zero without delay text; in REAL_ICON mode the icon height alone, otherwise the text height
     * plus inner padding above and below.
     */
    public final int getDelayHeight() {
        int height = 0;
        if (!TextUtils.isEmpty(delayText)) {
            height += delayBounds.height();

            if (displayMode != MainConfig.DelayedTimeFormat.REAL_ICON) {
                height += innerPadding * 2;
            }
        }

        return height;
    }

    public final int getLineNameHeight() {
        int height = 0;

        if (!TextUtils.isEmpty(lineName)) {
            height += lineNameBounds.height() + 2 * innerPadding;
        }

        return height;
    }

    /**
     * Uses each height halved separately with integer division. Example: line name 41 and delay 20
     * give 20 - 10 = 10, so shiftDown is 10 and shiftUp 0; reversed heights give shiftUp 10.
     */
    public final void updateOffsets() {
        int lineNameHeight = getLineNameHeight();
        int delayHeight = getDelayHeight();

        shiftDown = 0;
        shiftUp = 0;

        int half = lineNameHeight / 2 - delayHeight / 2;

        if (half > 0) {
            shiftDown = half;
        } else {
            shiftUp = Math.abs(half);
        }

    }

    /**
     * Formats the delay text and colour for the stop's arrival, using the minutes between realtime
     * and scheduled arrival to choose the colour.
     */
    public final void updateRealtime(Stop2 stop) {
        int rt = stop.getRtArrivalTime();
        int sched = stop.getArrivalTime();
        int prodId = stop.getArrivalDelayColor();

        if (cachedDelay == rt && cachedStatus == sched && cachedProductId == prodId) {
            return; //skip, when it looks like nothing changed
        }

        cachedDelay = rt;
        cachedStatus = sched;
        cachedProductId = prodId;

        RealtimeFormatter formatter = new RealtimeFormatter(this.context);

        int delay = ConnectionUtils.minutesBetween(rt, sched);

        delayText = formatter.getDelayAsString(rt, sched, false);
        delayColor = formatter.getDelayColor(prodId, delay, "livemap");
    }

    /**
     * Calls hasInfoChanged first so texts and bounds are current even when draw is used directly,
     * then paints a white rounded fill, the border, the line name badge and the delay part.
     */
    public void draw(Canvas canvas, Point anchorPoint) {
        hasInfoChanged();
        if (TextUtils.isEmpty(lineName) && TextUtils.isEmpty(delayText)) {
            return;
        }

        int width = getBoxWidth();
        int height = getBoxHeight();

        updateOffsets();

        // The box spans width around anchorPoint.x and starts at anchorPoint.y; the extra pixel
        // that getBoxWidth and getBoxHeight add keeps the right and bottom edges inside a bitmap
        // of that size.
        RectF rect = new RectF(anchorPoint.x - width / 2f, anchorPoint.y, anchorPoint.x + width / 2f - 1, anchorPoint.y + height - 1);

        fillPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);

        float halfBorder = borderWidth / 2f;

        // A stroke is centred on its path, so insetting by half the border width keeps the whole
        // border inside rect.
        RectF rectWithBorder = new RectF(rect.left + halfBorder, rect.top + halfBorder, rect.right - halfBorder, rect.bottom - halfBorder);
        canvas.drawRoundRect(rectWithBorder, cornerRadius, cornerRadius, borderPaint);

        RectF linenameRect = new RectF();
        // Without a line name, linenameRect stays empty with width 0, and the delay part then
        // starts directly after the left padding.
        if (this.lineName != null) {
            linenameRect.set(rectWithBorder.left + halfBorder + boxPadding,
                    rectWithBorder.top + halfBorder + boxPadding,
                    rectWithBorder.left + halfBorder + boxPadding + lineNameBounds.width() + 2 * innerPadding,
                    rectWithBorder.bottom - halfBorder - boxPadding
            );
            fillPaint.setColor(this.productBackgroundColor);
            canvas.drawRoundRect(linenameRect, cornerRadius, cornerRadius, fillPaint);

            textPaint.setColor(this.lineNameColor == 0 ? ContextCompat.getColor(this.context, R.color.haf_product_signet_text) : this.lineNameColor);
            // Baseline is the badge top plus inner padding plus the text's bounds height, lowered
            // by shiftUp when the delay part is taller.
            canvas.drawText(this.lineName, linenameRect.left + innerPadding + ((float)lineNameBounds.width()) / 2, linenameRect.top + innerPadding + lineNameBounds.height() + shiftUp, textPaint);

        }

        if (!TextUtils.isEmpty(delayText)) {
            if (displayMode == MainConfig.DelayedTimeFormat.REAL_ICON) {
                if (realtimeIconBitmap != null) {
                    // The icon starts after the badge width plus a second boxPadding gap, at the
                    // same left offset the delay text uses.
                    canvas.drawBitmap(realtimeIconBitmap,
                            rectWithBorder.left + halfBorder + 2 * boxPadding + linenameRect.width(),
                            rectWithBorder.top + halfBorder + boxPadding + shiftDown,
                            null
                    );
                }
            } else {
                textPaint.setColor(delayColor);
                canvas.drawText(delayText,
                        rectWithBorder.left + halfBorder + 2 * boxPadding + linenameRect.width() + innerPadding + (((float)delayBounds.width()) / 2),
                        rectWithBorder.top + halfBorder + boxPadding + innerPadding + delayBounds.height() + shiftDown,
                        textPaint
                );
            }

        }
    }

    public final int getInfoFlags() {
        return infoFlags;
    }

    /**
     * Example: line name 30, delay 20, boxPadding 4, border 2 gives 30 + 8 + 4 = 42; with
     * minHeight 36 the result is 42 + 1 = 43. With both parts empty it is minHeight + 1.
     */
    public final int getBoxHeight() {
        int boxHeight = Math.max(getLineNameHeight(), getDelayHeight());

        if (boxHeight != 0) {
            boxHeight += 2 * boxPadding + (2 * borderWidth); //padding and border
        }

        return Math.max(boxHeight, minHeight) + 1;
    }

    /**
     * Example in text mode: boxPadding 4, border 2, innerPadding 3, line name 40, delay 30 gives
     * 12 + 6 + 40 = 58, then 58 + 30 + 4 + 6 = 98, returned as 99.
     */
    public final int getBoxWidth() {

        if (isEmpty()) {
            return 0;
        }

        int radius = boxPadding + borderWidth; //padding plus border

        int width = 2 * radius + (2 * innerPadding) + lineNameBounds.width();

        //delay text
        if (!TextUtils.isEmpty(delayText)) {
            width += delayBounds.width();

            if (!TextUtils.isEmpty(lineName)) {
                width += boxPadding;
            }

            if (displayMode != MainConfig.DelayedTimeFormat.REAL_ICON) {
                width += 2 * innerPadding;
            }
        }

        //min width is applied to the bounds in hasInfoChanged

        return width + 1;
    }

    /**
     * hasInfoChanged here refreshes state and decides whether to render; the box is drawn centred
     * horizontally in the bitmap, anchored at its top edge.
     */
    public Bitmap generateBitmap(boolean force) {
        if (!hasInfoChanged() && !force) {
            return null;
        }

        if (isEmpty()) {
            return null;
        }

        int width = getBoxWidth();

        Bitmap bmp = Bitmap.createBitmap(
                width,
                getBoxHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(bmp);

        this.draw(canvas, new Point(width / 2, 0));

        return bmp;
    }

    /**
     * Negative offset as a fraction of the box height, e.g. offset 30 with height 43 gives about
     * -0.70.
     */
    public float getAnchorYBelowMarker(float mapRotation) {
        return -(float)getOffsetBelowMarker(mapRotation) / getBoxHeight();
    }

    /**
     * Rotation is brought into 0..360, then the sine term ranges from -1 at 0 degrees to 1 at 180
     * degrees. Example with radius 20 and distance 5: rotation 0 gives max(20, -28.28) + 5 = 25;
     * rotation 180 gives 28.28 + 5, truncated to 33.
     */
    public int getOffsetBelowMarker(float mapRotation) {

        while (mapRotation < 0f) {
            mapRotation += 360f;
        }

        while (mapRotation > 360f) {
            mapRotation -= 360f;
        }

        double lineHeight = markerDiagonalRadius * Math.sin(Math.toRadians(mapRotation - 90));

        return (int) (Math.max(markerRadius, lineHeight) + markerDistance);
    }

    public final void setInfoFlags(int flags) {
        this.infoFlags = flags;
    }

    /**
     * Returns false and changes nothing when the marker has no journey. Otherwise it recomputes
     * both texts, remeasures only a text whose value differs from the previous one, and always
     * refreshes the badge colours.
     */
    public boolean hasInfoChanged() {
        if (marker == null || marker.getJourneyParams() == null || marker.getJourneyParams().getJourney() == null) {
            return false;
        }

        MatchingJourney journeyMatch = marker.getJourneyParams().getJourney();

        boolean needsUpdate = false;

        //what info elements do we need? (flag 1: line name, flag 2: delay)
        boolean lineNameNeeded = (this.getInfoFlags() & 1) == 1;
        // The delay is shown only when its flag is set and the journey has a next stop.
        boolean delayNeeded = (this.getInfoFlags() & 2) == 2
                && journeyMatch.getNextStop() != null;


        String lineNameStr = null;

        //LINE NAME (should not change, but fine)
        if(lineNameNeeded) {
            lineNameStr = journeyMatch.getJourney()
                    .getProduct().getIcon()
                    .getShortText();
        }

        //DELAY (may change on refreshs)
        String delayStr = this.delayText; //previous value, compared with the updated one below

        // When the times fail the check below, delayText keeps its previous value. When the delay
        // is not needed, it is cleared.
        if (delayNeeded) {
            Stop2 stop2 = journeyMatch.getNextStop();
            int realTimeArrival = stop2.getRtArrivalTime();
            int scheduledArrival = stop2.getArrivalTime();

            // A realtime arrival of -1 or a negative scheduled time leaves delayText unchanged. In
            // REAL_ICON mode the non-empty "1" only marks that the icon should be shown, so the
            // size and draw checks treat the delay as present.
            if (realTimeArrival != -1 && scheduledArrival >= 0) {
                if (displayMode == MainConfig.DelayedTimeFormat.REAL_ICON) {
                    this.delayText = "1";
                } else {
                    this.updateRealtime(stop2);
                }

            }

        } else {
            this.delayText = null;
            // updateRealtime is only reached with a scheduled time of at least 0, so this
            // guarantees its cache check misses once the delay is needed again.
            cachedStatus = -1;
        }

        //check whether line name text changed, update if needed and request a refresh when necessary
        if(!TextUtils.equals(lineNameStr, this.lineName)) {
            if(lineNameStr != null) {
                textPaint.getTextBounds(lineNameStr, 0, lineNameStr.length(), lineNameBounds);

                // Widening only moves the right edge, e.g. a measured width of 12 with a minimum
                // of 20 adds 8 to right.
                if (lineNameBounds.width() < lineNameMinWidth) {
                    lineNameBounds.right += lineNameMinWidth - lineNameBounds.width();
                }
            }
            else{
                lineNameBounds.set(0,0,0,0);
            }

            needsUpdate = true;
        }

        // Assigned only after the comparison above, which needs the previous value.
        this.lineName = lineNameStr;

        //check whether delay text changed, update if needed and request a refresh when necessary
        if (!TextUtils.equals(delayStr, this.delayText)) {
            if (this.delayText != null) {


                if (displayMode == MainConfig.DelayedTimeFormat.REAL_ICON) {
                    if (realtimeIconBitmap == null) {
                        realtimeIconBitmap = GraphicUtils.getBitmapOrNull(context, R.drawable.haf_rt_stboard);
                    }
                    if (realtimeIconBitmap != null) {
                        delayBounds.set(0,0,realtimeIconBitmap.getWidth(),realtimeIconBitmap.getHeight());
                    }
                } else {
                    textPaint.getTextBounds(this.delayText, 0, this.delayText.length(), delayBounds);
                }

                if(delayBounds.width() < delayMinWidth){
                    delayBounds.right += delayMinWidth - delayBounds.width();
                }
            } else {
                delayBounds.set(0, 0, 0, 0);
            }

            needsUpdate = true;
        }

        //check for product changes
        StyledProductIcon icon = journeyMatch.getJourney().getProduct().getIcon();

        // The icon's foreground and background colours are the text and background colours. A
        // value of 0 falls back: the text colour in draw, the background colour just below.
        lineNameColor = icon.getForegroundColor();
        productBackgroundColor = icon.getBackgroundColor();
        if (productBackgroundColor == 0) {
            productBackgroundColor = context.getResources().getColor(R.color.haf_livemap_signet_product_fallback);
        }

        return needsUpdate;
    }

    /**
     * Reflects the bounds as last set by hasInfoChanged; true when neither a line name nor a delay
     * is measured.
     */
    public boolean isEmpty() {
        return (delayBounds == null || delayBounds.isEmpty()) && (lineNameBounds == null || lineNameBounds.isEmpty());
    }

}
