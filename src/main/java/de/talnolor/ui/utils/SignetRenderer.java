/*
 * Measures and draws a signet, a text label centred on a background drawable and shaped by a
 * SignetStyle. setText, setTextSize and setDrawableName refresh the cached text measurements and
 * then call updateLayout. That pushes the content size into a SignetDrawable, reads back the
 * drawable's padding, and computes the extra width and height needed to reach the style's minimum
 * size. measureWidthRange and getTotalHeight report the resulting size, and drawSignet paints the
 * background, then the text, using those cached values. The single textPaint is shared by
 * measuring, text drawing and highlight drawing, so each use sets the attributes it needs.
 */
package de.talnolor.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;

public class SignetRenderer {
    public final Paint textPaint;

    public SignetStyle style;
    public Drawable background;

    public String text = "";
    public float textHeight = 0f;
    public float extraHeight = 0f; // Extra vertical space in case height < minHeight
    public float textWidth = 0f;
    public float extraWidth = 0f; // Extra horizontal space in case width < minWidth

    /**
     * Padding reported by the background drawable, refreshed in updateLayout; it lies inside the
     * style paddings.
     */
    public Rect padding = new Rect(0, 0, 0, 0);

    public SignetRenderer(Context context, SignetStyle style) {
        this.style = style;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The background must exist before setTextSize, because setTextSize ends in updateLayout,
        // which reads it.
        background = SignetDrawableFactory.create(context, SignetStyle.getDrawableName(style));

        setTextSize(SignetStyle.getTextSize(style));
    }

    public final void measureTextHeight() {
        Rect bounds = new Rect();
        // Height comes from the bounds of a single '0' glyph (range 0 to 1), so it depends only on
        // text size and typeface, not on the current text.
        textPaint.getTextBounds("00", 0, 1, bounds);
        textHeight = bounds.height();
    }

    public final void measureTextWidth() {
        // Empty text measures as 0 without calling the paint.
        textWidth = text.isEmpty() ? 0f : measureTextWithPaint(textPaint, text, 0, text.length());
    }

    public void drawHighlight(Canvas canvas, SignetHighlight highlight, float centerPosX, float centerPosY) {
        if (highlight == null) {
            return;
        }
        // Fills the circle, then strokes the same circle; the radius is width / 2 in integer
        // division, e.g. width 15 gives 7. This leaves textPaint in STROKE style, which drawText
        // resets to FILL.
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(highlight.fillColor);
        canvas.drawCircle(centerPosX, centerPosY, highlight.width / 2, textPaint);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(highlight.borderWidth);
        textPaint.setColor(highlight.strokeColor);
        canvas.drawCircle(centerPosX, centerPosY, highlight.width / 2, textPaint);
    }

    public void drawSignet(Canvas canvas, CharSequence text, RectF bounds) {
        // Null text becomes empty; setText re-measures only when the text differs from the last
        // one, so repeated draws of the same label reuse the cached sizes.
        setText(text != null ? text.toString() : "");
        drawBackground(canvas, bounds);
        drawText(canvas, bounds);
    }

    public final void drawBackground(Canvas canvas, RectF bounds) {
        // A disabled style draws no background, but drawSignet still draws the text. Otherwise the
        // bounds are inset by the style paddings and truncated to int.
        if (SignetStyle.isDisabled(style)) {
            return;
        }
        //noinspection SuspiciousNameCombination
        background.setBounds(
                (int) (bounds.left + SignetStyle.getPaddingLeft(style)),
                (int) (bounds.top + SignetStyle.getPaddingTop(style)),
                (int) (bounds.right - SignetStyle.getPaddingRight(style)),
                (int) (bounds.bottom - SignetStyle.getPaddingBottom(style)));
        // SRC_IN keeps the drawable's alpha shape and replaces its colours with the style
        // background colour.
        background.setColorFilter(SignetStyle.getBackgroundColor(style), PorterDuff.Mode.SRC_IN);
        // Only SignetDrawable takes a border colour.
        if (background instanceof SignetDrawable) {
            ((SignetDrawable) background).setBorderColor(SignetStyle.getBorderColor(style));
        }
        background.draw(canvas);
    }

    public final void drawText(Canvas canvas, RectF bounds) {
        textPaint.setColor(SignetStyle.getTextColor(style));
        // A new typeface is derived from the current one on every draw.
        if (SignetStyle.isBoldText(style)) {
            textPaint.setTypeface(Typeface.create(textPaint.getTypeface(), Typeface.BOLD));
        } else {
            textPaint.setTypeface(Typeface.create(textPaint.getTypeface(), Typeface.NORMAL));
        }
        textPaint.setStyle(Paint.Style.FILL);
        // Text is centred between the inner edges; e.g. bounds 0 to 100, drawable padding 4 and
        // style padding 2 on each side, textWidth 40: the edges are 6 and 94, so x = 6 + (88 - 40)
        // / 2 = 30.
        float leftBound = bounds.left + padding.left + SignetStyle.getPaddingLeft(style);
        float rightBound = bounds.right - padding.right - SignetStyle.getPaddingRight(style);
        // The baseline is measured from bounds.top, so bounds taller than getTotalHeight leave the
        // surplus below the text.
        float baseline = bounds.top + getTextBaseline();
        canvas.drawText(text, leftBound + ((rightBound - leftBound - textWidth) / 2), baseline, textPaint);
    }

    /**
     * @return the Y coordinate to use as the baseline for the text
     */
    public float getTextBaseline() {
        // One glyph height below the top of the text area, plus half the extra height to keep the
        // text vertically centred; e.g. textHeight 20, padding top 4, style top 0, extraHeight 4
        // gives 26.
        return textHeight + padding.top + SignetStyle.getPaddingTop(style) + (extraHeight / 2.0f);
    }

    /**
     * @return the total height, including the margins and the configured paddings
     */
    public float getTotalHeight() {
        // Uses the same parts as the baseline plus the bottom paddings; with the example and
        // bottom padding 4: 20 + 4 + 4 + 4 = 32.
        return textHeight + padding.top + padding.bottom + extraHeight
                + SignetStyle.getPaddingTop(style) + SignetStyle.getPaddingBottom(style);
    }

    public float measureWidth(CharSequence text) {
        // text must not be null here, because length() is called before the null check in
        // measureWidthRange.
        return measureWidthRange(text, 0, text.length());
    }

    public float measureWidthRange(CharSequence text, int start, int end) {
        // Measuring replaces the renderer's current text and updates its layout, so a later
        // drawSignet of the same text skips re-measuring.
        setText(text != null ? text.subSequence(start, end).toString() : "");
        // Adds up text width, drawable padding, the extra width that reaches the minimum, and the
        // style paddings, mirroring getTotalHeight.
        return textWidth + padding.left + padding.right + extraWidth
                + SignetStyle.getPaddingLeft(style) + SignetStyle.getPaddingRight(style);
    }

    public final float measureTextWithPaint(Paint p, CharSequence text, int start, int end) {
        // Copies p's text size into textPaint, so textPaint keeps that size afterwards;
        // measureTextWidth passes textPaint itself.
        textPaint.setTextSize(p.getTextSize());
        return textPaint.measureText(text, start, end);
    }

    public void setDrawableName(Context context, String drawableName) {
        SignetStyle.setDrawableName(style, drawableName);
        // The new drawable may report a different padding and intrinsic size, so the layout is
        // recomputed right away.
        background = SignetDrawableFactory.create(context, drawableName);
        updateLayout();
    }

    public void setColors(int background, int text, int border) {
        // Changes the style in place; colours are read at draw time, so no layout update is
        // needed.
        style.withColors(background, text, border);
    }

    public void setMargins(int left, int top, int right, int bottom) {
        // Style paddings are read directly when measuring and drawing, and updateExtraSize does
        // not use them, so no cached value needs refreshing.
        style.withMargins(left, top, right, bottom);
    }

    public final void setText(String text) {
        // text must not be null; equal text keeps every cached measurement.
        if (text.equals(this.text)) {
            return;
        }
        this.text = text;
        measureTextWidth();
        updateLayout();
    }

    public void setTextSize(float textSizePixels) {
        textPaint.setTextSize(textSizePixels);
        measureTextWidth(); // refresh cached text width
        measureTextHeight(); // refresh cached text height
        updateLayout();
    }

    // Calculate, how much extra space we must allocate below/beside the text, to have the signet reach the
    // desired minimum size
    public final void updateExtraSize() {
        // E.g. padding 4 + text 20 + padding 4 = 28, compared with max(intrinsic 28, min height
        // 32) = 32, gives extraHeight 4; content taller than both gives 0. Width works the same
        // way.
        float contentHeight = padding.top + textHeight + padding.bottom;
        float height = Math.max(background.getIntrinsicHeight(), SignetStyle.getMinHeight(style));
        extraHeight = Math.max(0.0f, height - contentHeight);

        float contentWidth = padding.left + textWidth + padding.right;
        float width = Math.max(background.getIntrinsicWidth(), SignetStyle.getMinWidth(style));
        extraWidth = Math.max(0.0f, width - contentWidth);
    }

    public final void updateLayout() {
        // The content size is set first so that the intrinsic size used by updateExtraSize
        // includes the current text; fractional sizes are truncated.
        if (background instanceof SignetDrawable) {
            ((SignetDrawable) background).setContentSize((int) textWidth, (int) textHeight);
        }
        // Copies whatever padding the drawable reports; the return value is ignored.
        background.getPadding(padding);
        updateExtraSize();
    }

    /**
     * Colours and pixel sizes for the circle drawn by drawHighlight, with sizes taken from
     * dimension resources.
     */
    public static class SignetHighlight {
        public int fillColor;
        public int strokeColor;
        public int width;
        public int height;
        public int borderWidth;

        public SignetHighlight(Context context, int fillColor, int strokeColor) {
            this.fillColor = fillColor;
            this.strokeColor = strokeColor;
            width = context.getResources().getDimensionPixelSize(R.dimen.haf_signet_highlight_icon_width);
            height = context.getResources().getDimensionPixelSize(R.dimen.haf_signet_highlight_icon_height);
            borderWidth = context.getResources().getDimensionPixelSize(R.dimen.haf_signet_highlight_icon_border_size);
        }
    }

    /**
     * Mutable style held by reference in the renderer; the with* setters return this for chaining,
     * and the static accessors read the fields of the style passed in.
     */
    public static class SignetStyle {

        public float minWidth;
        public float minHeight;
        public float textSize;
        public int textColor;
        public int backgroundColor;
        public int borderColor;
        public float paddingLeft;
        public float paddingTop;
        public float paddingRight;
        public float paddingBottom;
        public boolean disabled;
        public String drawableName;
        public boolean boldText;

        /**
         * Defaults: minimum sizes in whole pixels, text size as an unrounded dimension, disabled
         * and bold flags from MainConfig, and primary background, signet text colour and border 0.
         */
        public SignetStyle(Context context) {
            Resources res = context.getResources();
            minWidth = res.getDimensionPixelSize(R.dimen.haf_signet_minwidth);
            minHeight = res.getDimensionPixelSize(R.dimen.haf_signet_minheight);
            textSize = context.getResources().getDimension(R.dimen.haf_signet_textsize);
            // Signets are disabled only when ENABLE_PRODUCT_SIGNETS is set to false; a missing key
            // leaves them enabled.
            disabled = !MainConfig.getInstance().getBoolean("ENABLE_PRODUCT_SIGNETS", true);
            boldText = MainConfig.getInstance().getBoolean("PRODUCT_SIGNETS_BOLD_TEXT", false);
            withColors(ContextCompat.getColor(context, R.color.haf_primary),
                    ContextCompat.getColor(context, R.color.haf_product_signet_text),
                    0);
        }

        public SignetStyle withDisabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public SignetStyle withColors(int background, int text, int border) {
            this.backgroundColor = background;
            this.textColor = text;
            this.borderColor = border;
            return this;
        }

        /**
         * Fills the padding fields, which inset the background in drawBackground and add to the
         * measured width and height.
         */
        public SignetStyle withMargins(int left, int top, int right, int bottom) {
            this.paddingLeft = left;
            this.paddingTop = top;
            this.paddingRight = right;
            this.paddingBottom = bottom;
            return this;
        }

        public SignetStyle withDrawableName(String drawableName) {
            this.drawableName = drawableName;
            return this;
        }

        public SignetStyle withMinWidth(float minWidth) {
            this.minWidth = minWidth;
            return this;
        }

        public SignetStyle withMinHeight(float minHeight) {
            this.minHeight = minHeight;
            return this;
        }

        public SignetStyle withBoldText(boolean boldText) {
            this.boldText = boldText;
            return this;
        }

        public static String getDrawableName(SignetStyle style) {
            return style.drawableName;
        }

        /**
         * Changes only the name; the renderer's setDrawableName also rebuilds the background.
         */
        public static void setDrawableName(SignetStyle style, String drawableName) {
            style.drawableName = drawableName;
        }

        public static float getTextSize(SignetStyle style) {
            return style.textSize;
        }

        public static int getTextColor(SignetStyle style) {
            return style.textColor;
        }

        public static int getBackgroundColor(SignetStyle style) {
            return style.backgroundColor;
        }

        public static int getBorderColor(SignetStyle style) {
            return style.borderColor;
        }

        public static float getPaddingLeft(SignetStyle style) {
            return style.paddingLeft;
        }

        public static float getPaddingTop(SignetStyle style) {
            return style.paddingTop;
        }

        public static float getPaddingRight(SignetStyle style) {
            return style.paddingRight;
        }

        public static float getPaddingBottom(SignetStyle style) {
            return style.paddingBottom;
        }

        public static float getMinWidth(SignetStyle style) {
            return style.minWidth;
        }

        public static float getMinHeight(SignetStyle style) {
            return style.minHeight;
        }

        public static boolean isDisabled(SignetStyle style) {
            return style.disabled;
        }

        public static boolean isBoldText(SignetStyle style) {
            return style.boldText;
        }
    }
}
