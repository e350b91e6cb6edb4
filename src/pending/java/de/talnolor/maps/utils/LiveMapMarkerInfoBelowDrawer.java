/*
 * Draws a small box below a live-map marker with the journey's line label and, when requested, its
 * delay, either onto a map canvas or into a new bitmap. getInstance hands out instances for a
 * bitmask of flags, where 1 shows the line and 2 the delay, and reuses a previous instance where
 * possible. Each draw or generateBitmap call first refreshes the texts from the marker's journey
 * and re-measures them only when they changed. In the realtime-icon format an icon bitmap shared
 * by all instances stands in for the delay text.
 */
package de.talnolor.maps.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.MainConfig;
import de.talnolor.data.DataUtils;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.Stop;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.RealtimeFormatter;

public class LiveMapMarkerInfoBelowDrawer {
    /**
     * Loaded the first time a delay must be shown in REAL_ICON format, then shared by every
     * instance.
     */
    private static Bitmap rtIconBitmap;

    /**
     * Paints and paddings are fixed here; a reused instance only gets new flags.
     */
    private LiveMapMarkerInfoBelowDrawer(MapMarker marker, Context context) {
        this.context = context;
        this.marker = marker;

        lineTextBounds = new Rect();
        delayTextBounds = new Rect();

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.haf_map_infowindow_border_width));
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.haf_map_infowindow_textsize));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);

        boxPadding = context.getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_livemap_info_below_box_padding);
        innerPadding = context.getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_livemap_info_below_box_padding_inner);
        arrowSize = context.getResources().getDimensionPixelSize(de.talnolor.common.R.dimen.haf_livemap_direction_arrow_size);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Creates a new instance
     *
     * @param marker  the marker overlay item for this drawer
     * @param flags   the initial text flags
     * @param context a context
     * @param oldInstance instance reused where possible
     * @return the drawer, or null if no flags are set
     */
    public static LiveMapMarkerInfoBelowDrawer getInstance(MapMarker marker, int flags, Context context, LiveMapMarkerInfoBelowDrawer oldInstance) {
        // With no flags set it returns null and does not reuse oldInstance.
        if (flags == 0) {
            return null;
        }

        LiveMapMarkerInfoBelowDrawer instance;
        // A reused instance keeps the marker and context it was built with, so the marker and
        // context passed in are ignored in that case.
        if (oldInstance == null)
            instance = new LiveMapMarkerInfoBelowDrawer(marker, context);
        else
            instance = oldInstance;

        instance.setFlags(flags);
        return instance;
    }

    private void setFlags(int flags) {
        this.flags = flags;
    }

    private Context context;
    private String lineText;
    private String delayText;
    private int lineTextColor = 0;
    private int lineBackgroundColor = 0;
    private int delayColor = Color.BLACK;
    private MapMarker marker;
    private Paint textPaint;
    private Paint borderPaint;
    private int flags;
    private Rect lineTextBounds;
    private Rect delayTextBounds;
    /**
     * This field and the two after it hold the inputs of the last formatted delay, which let
     * updateDelay skip reformatting.
     */
    private int lastArrivalTime;
    private int lastRtArrivalTime;
    private int lastDelayColor;
    private final int boxPadding;
    private final int innerPadding;
    private int arrowSize;
    private Paint fillPaint;

    /**
     * Places the box centered horizontally on centerPoint, with its top arrowSize / 2 below it
     * (integer division). The texts are drawn center-aligned, so each x value is the middle of a
     * text.
     */
    public void draw(Canvas canvas, Point centerPoint) {
        updateTexts();

        if (TextUtils.isEmpty(lineText)) {
            // do not draw anything, if no line text exists
            return;
        }

        // draw white background with grey border
        int width = getBoxWidth();
        int height = getBoxHeight();

        float left = centerPoint.x - width / 2f;
        float top = centerPoint.y + arrowSize / 2;
        // Both texts share one baseline, set by the taller text below the top padding.
        float textCenterlines = top + boxPadding + Math.max(lineTextBounds.height(), delayTextBounds.height());
        float right = centerPoint.x + width / 2f - 1;
        float bottom = top + height;

        RectF rect = new RectF(left, top, right, bottom - 1);

        fillPaint.setColor(Color.WHITE);
        canvas.drawRect(rect, fillPaint);
        canvas.drawRect(rect, borderPaint);
        if (lineBackgroundColor != 0) {
            // draw line background color
            float inset = boxPadding - innerPadding;
            // The colored block spans the line text plus its padding, shrunk by inset = boxPadding
            // - innerPadding on each side. With paddings 6 and 4 it starts 2 pixels inside the
            // border.
            rect.set(left + inset, top + inset, left + boxPadding * 2 - inset + lineTextBounds.width(), bottom - inset);
            fillPaint.setColor(lineBackgroundColor);
            canvas.drawRect(rect, fillPaint);
        }
        textPaint.setColor(lineTextColor == 0 ? ContextCompat.getColor(context, R.color.haf_product_signet_text) : lineTextColor);
        canvas.drawText(lineText, left + boxPadding + lineTextBounds.width() / 2, textCenterlines, textPaint);

        if (!TextUtils.isEmpty(delayText)) {
            if (TalnolorConfig.getInstance().getDelayedTimeFormat() == MainConfig.DelayedTimeFormat.REAL_ICON) {
                // The icon is centered vertically in the box and placed just right of the line
                // area.
                canvas.drawBitmap(rtIconBitmap, left + boxPadding * 2 + lineTextBounds.width(), top + (height - delayTextBounds.height()) / 2, null);
            } else {
                textPaint.setColor(delayColor);
                // Right-aligns the delay: its center sits innerPadding plus half its width left of
                // the right edge.
                canvas.drawText(delayText, right - innerPadding - delayTextBounds.width() / 2, textCenterlines, textPaint);
            }
        }
    }

    /**
     * Generate a bitmap with the content of this drawer.
     *
     * @param force even create a bitmap, if no text updates are available
     * @return the generated bitmap or null if it could not be generated
     */
    public Bitmap generateBitmap(boolean force) {
        // Returns null when nothing changed and no bitmap is forced, or when both texts measure
        // zero in height or in width.
        boolean changed = updateTexts();
        if (!changed && !force) {

            return null;
        }

        if ((delayTextBounds.height() == 0 && lineTextBounds.height() == 0) || (
                delayTextBounds.width() == 0 && lineTextBounds.width() == 0)) {
            return null;
        }

        int width = getBoxWidth();
        int height = getBoxHeight();
        // The bitmap is taller by arrowSize / 2 because draw, given a center point at y = 0,
        // starts the box that far down.
        Bitmap bitmap = Bitmap.createBitmap(width, height + arrowSize / 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas, new Point(width / 2, 0));
        return bitmap;
    }

    private int getBoxWidth() {
        // Line width plus both paddings, plus innerPadding and the delay width when a delay is
        // shown; for 40, 6, 4 and 20 that is 76.
        int width = lineTextBounds.width() + boxPadding * 2;
        if (!TextUtils.isEmpty(delayText)) {
            width += innerPadding + delayTextBounds.width();
        }
        return width;
    }

    private int getBoxHeight() {
        return Math.max(lineTextBounds.height(), delayTextBounds.height()) + boxPadding * 2;
    }

    /**
     * Update line and delay texts from the marker's journey
     *
     * @return true if updated
     */
    private boolean updateTexts() {
        boolean updated = false;

        // Without a marker or journey nothing changes and false is returned, so the previous texts
        // stay in place.
        if (marker != null && marker.getJourneyParams() != null && marker.getJourneyParams().getJourney() != null) {
            MatchingJourney journey = marker.getJourneyParams().getJourney();
            // flag 1: line name, flag 2: delay
            boolean isLineText = (getFlags() & 1) == 1;
            boolean isDelay = (getFlags() & 2) == 2 && journey.getNextStop() != null;

            String line = null;

            if (isLineText) {
                line = journey.getIcon().getShortText();
            }
            String oldDelay = delayText;
            if (isDelay) {
                Stop stop = journey.getNextStop();
                int rtArr = stop.getRtArrivalTime();
                int arr = stop.getArrivalTime();
                // A delay is set only when a realtime arrival exists and the scheduled time is not
                // negative; otherwise delayText keeps its earlier value.
                if (rtArr != -1 && arr >= 0) {
                    if (TalnolorConfig.getInstance().getDelayedTimeFormat() == MainConfig.DelayedTimeFormat.REAL_ICON) {
                        // In this format only the bounds of rtIconBitmap matter; the placeholder
                        // just makes the delay count as present.
                        delayText = "1"; //use non-null
                    } else {
                        updateDelay(stop);
                    }
                }
            } else {
                delayText = null;
                // Resetting to -1 makes the next updateDelay call reformat, since it only runs
                // when the realtime arrival is not -1.
                lastRtArrivalTime = -1;
            }

            // Text bounds are re-measured only when the label actually changed.
            if (!TextUtils.equals(line, lineText)) {
                updated = true;
                if (line != null)
                    textPaint.getTextBounds(line, 0, line.length(), lineTextBounds);
                else
                    lineTextBounds.set(0, 0, 0, 0);

            }
            lineText = line;
            if (!TextUtils.equals(oldDelay, delayText)) {
                updated = true;
                if (delayText != null) {
                    if (TalnolorConfig.getInstance().getDelayedTimeFormat() == MainConfig.DelayedTimeFormat.REAL_ICON) {
                        if (rtIconBitmap == null) {
                            rtIconBitmap = ImageUtils.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.haf_rt_stboard));
                        }
                        delayTextBounds.set(0, 0, rtIconBitmap.getWidth(), rtIconBitmap.getHeight());
                    } else {
                        textPaint.getTextBounds(delayText, 0, delayText.length(), delayTextBounds);
                    }
                } else {
                    delayTextBounds.set(0, 0, 0, 0);

                }
            }

            // Colors are refreshed on every call but never count as an update, so a color change
            // alone does not make generateBitmap return a new bitmap unless it is forced.
            StyledProductIcon icon = journey.getIcon();
            lineTextColor = icon.getForegroundColor();
            lineBackgroundColor = icon.getBackgroundColor();
        }
        return updated;
    }

    private void updateDelay(Stop stop) {
        int realTime = stop.getRtArrivalTime();
        int arrTime = stop.getArrivalTime();
        int delayColor = stop.getArrivalDelayColor();

        // Skips formatting when the realtime time, the scheduled time and the delay color all
        // match the last call.
        if (lastRtArrivalTime == realTime && lastArrivalTime == arrTime && lastDelayColor == delayColor) {
            return;
        }

        lastRtArrivalTime = realTime;
        lastArrivalTime = arrTime;
        lastDelayColor = delayColor;

        RealtimeFormatter formatter = new RealtimeFormatter(context);
        delayText = formatter.getDelayAsString(realTime, arrTime, false);

        int delay = DataUtils.getTimeDiff(realTime, arrTime);
        this.delayColor = formatter.getDelayColor(delayColor, delay, "livemap");
    }

    /**
     * Returns the flags selecting the texts to display
     *
     * @return the text flags
     */
    private int getFlags() {
        return flags;
    }
}
