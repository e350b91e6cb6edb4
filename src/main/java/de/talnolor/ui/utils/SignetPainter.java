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
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;

/**
 * Measures text and paints a background drawable for a product signet.
 * Size requirements may be fulfilled by additional view size
 * without drawing background.
 */
public class SignetPainter {

    private final Paint textPaint;
    private SignetSpec spec;
    private float textHeight = 0;
    private float computedObjectHeight = 0;
    private float textWidth = 0;
    private float computedObjectWidth = 0;
    private Drawable icon;
    private String text = "";
    private Rect padding = new Rect(0, 0, 0, 0);

    public SignetPainter(Context context, @NonNull SignetSpec spec) {
        this.spec = spec;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Builds the background drawable from the spec's resource key.
        icon = SignetDrawableFactory.create(context, spec.backgroundResource);
        // Measures text height and computes the first layout. Without it, height and padding stay
        // zero.
        setTextSize(spec.textSize);
    }

    /**
     * Computes the height required to fit a signet.
     *
     * @return the default height in pixels, not taking the actual text into
     * account
     */
    public float getDefaultHeight() {
        // Example: text height 10, padding 2 and 2, minimum height 24, no margins. The extra
        // height is 10, giving 24.
        return textHeight + padding.top + padding.bottom + computedObjectHeight + spec.marginTop + spec.marginBottom;
    }

    /**
     * Calculates the width for the whole character sequence, regardless of
     * eventual line breaks.
     *
     * @param chars the string to compute the width for
     * @return the whole width required for the character sequence
     */
    public float getDefaultWidth(final CharSequence chars) {
        return getDefaultWidth(chars, 0, chars.length());
    }

    /**
     * Calculates the width for the character sequence given.
     *
     * @param chars      the character sequence to set
     * @param startIndex the first character index to use
     * @param endIndex   the index after the last character to use
     * @return the default width of the characters, not taking eventual line
     * breaks into account!
     */
    public float getDefaultWidth(final CharSequence chars, int startIndex,
                                 int endIndex) {
        // Also replaces the current text, so later draws use this text until it changes. A null
        // sequence is measured as empty.
        updateText(chars != null ? chars.subSequence(startIndex, endIndex).toString() : "");
        return textWidth + padding.left + padding.right + computedObjectWidth + spec.marginLeft + spec.marginRight;
    }

    private void updateText(@NonNull final String str) {
        // Unchanged text skips re-measuring and relayout.
        if (str.equals(text)) {
            return;
        }
        text = str;
        measureTextWidth();
        updateLayout();
    }

    private void updateLayout() {
        // The drawable is sized before its padding and intrinsic size are read, so both reflect
        // the current text.
        if (icon instanceof SignetDrawable) {
            ((SignetDrawable) icon).setContentSize((int) textWidth, (int) textHeight);
        }
        icon.getPadding(padding);
        computeExtraSize();
    }

    private void computeExtraSize() {
        // The extra size only fills what the padded text leaves of the larger of intrinsic size
        // and spec minimum, and never goes below 0. Example: minimum width 40, padding 4 and 4,
        // text 20 gives 12; text 50 gives 0.
        float minHeight = Math.max(icon.getIntrinsicHeight(), spec.minHeight);
        float paddedTextHeight = padding.top + textHeight + padding.bottom;
        computedObjectHeight = Math.max(0, minHeight - paddedTextHeight);
        float minWidth = Math.max(icon.getIntrinsicWidth(), spec.minWidth);
        float paddedTextWidth = padding.left + textWidth + padding.right;
        computedObjectWidth = Math.max(0, minWidth - paddedTextWidth);
    }

    /**
     * Calculates the vertical position of the text baseline in the drawn
     * rectangle.
     *
     * @return the vertical position of the baseline
     */
    public float getBaselinePosition() {
        // The baseline sits below the text height plus half the extra height, which centres the
        // text vertically. Example: text height 10, top padding 3, top margin 1, extra 8 gives 18.
        float y = textHeight + padding.top + spec.marginTop;
        return y + computedObjectHeight / 2;
    }

    private void measureTextWidth() {
        if (text.isEmpty()) {
            textWidth = 0;
        } else {
            textWidth = measureText(textPaint, text, 0, text.length());
        }
    }

    private void measureTextHeight() {
        Rect r = new Rect();
        // Only the first "0" is measured (end index 1). Height is the same for every text and
        // includes no descenders.
        textPaint.getTextBounds("00", 0, 1, r);
        textHeight = r.height();
    }

    /**
     * Width and height are measured before the layout, since the layout uses both.
     */
    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
        measureTextWidth();
        measureTextHeight();
        updateLayout();
    }

    /**
     * Only changes the spec. No relayout is needed because sizes do not depend on colours.
     */
    public void setColors(int bgColor, int fgColor, int colorAlpha) {
        spec.setColors(bgColor, fgColor, colorAlpha);
    }

    /**
     * A new drawable has its own padding and intrinsic size, so the layout is recomputed.
     */
    public void setBackgroundResource(Context context, String key) {
        spec.backgroundResource = key;
        icon = SignetDrawableFactory.create(context, key);
        updateLayout();
    }

    /**
     * Set the margin for the signet.
     *
     * @param left   left margin
     * @param top    top margin
     * @param right  right margin
     * @param bottom bottom margin
     */
    public void setMargins(int left, int top, int right, int bottom) {
        spec.setMargins(left, top, right, bottom);
    }

    /**
     * Draws the background into the given rectangle, minus the margins.
     */
    private void drawBackground(Canvas canvas, final RectF availableRect) {
        // In transparent mode only the background is skipped. The text keeps the same position and
        // the sizes still include padding.
        if (spec.drawSignetsTransparent) return;

        icon.setBounds(
                (int) (availableRect.left + spec.marginLeft),
                (int) (availableRect.top + spec.marginTop),
                (int) (availableRect.right - spec.marginRight),
                (int) (availableRect.bottom - spec.marginBottom));
        // SRC_IN tints the drawable's own shape with the background colour.
        icon.setColorFilter(spec.backgroundColor, PorterDuff.Mode.SRC_IN);
        if (icon instanceof SignetDrawable) {
            ((SignetDrawable) icon).setAlpha(spec.colorAlpha);
        }
        icon.draw(canvas);
    }

    /**
     * Draws the text in the rectangle.
     */
    private void drawText(Canvas canvas, final RectF availableRect) {
        textPaint.setColor(spec.foregroundColor);

        if (spec.boldText) {
            textPaint.setTypeface(Typeface.create(textPaint.getTypeface(), Typeface.BOLD));
        } else {
            textPaint.setTypeface(Typeface.create(textPaint.getTypeface(), Typeface.NORMAL));
        }

        textPaint.setStyle(Paint.Style.FILL);
        float textLeft = availableRect.left + padding.left + spec.marginLeft;
        float textRight = availableRect.right - padding.right - spec.marginRight;
        float textBaseline = availableRect.top + getBaselinePosition();
        // Centred between the padded edges. If the rectangle is narrower than the text, drawing
        // starts left of textLeft.
        canvas.drawText(text, textLeft + (textRight - textLeft - textWidth) / 2, textBaseline, textPaint);
    }

    /**
     * Draws a signet for the given text in the rectangle.
     *
     * @param canvas     the canvas to draw on
     * @param chars      the character sequence to draw
     * @param available the position/size of the rectangle
     */
    public void drawSignet(final Canvas canvas, final CharSequence chars,
                           final RectF available) {
        final String str = chars != null ? chars.toString() : "";
        updateText(str);
        drawBackground(canvas, available);
        drawText(canvas, available);
    }

    /**
     * Draws a highlight icon at the given position.
     */
    public void drawHighlightIcon(final Canvas c, final HighlightSpec spec, float centerX, float centerY) {
        // This parameter shadows the field. A filled circle is drawn first, then its border;
        // height is not used here.
        if (spec == null) return;

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(spec.background);
        c.drawCircle(centerX, centerY, spec.width / 2, textPaint);

        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(spec.borderSize);
        textPaint.setColor(spec.foreground);
        c.drawCircle(centerX, centerY, spec.width / 2, textPaint);
    }

    /**
     * Measures the width in pixel to draw the given text.
     *
     * @param p    the Paint object to take the TextSize from
     * @param text the characters to measure
     * @param from the index of the first character to draw
     * @param to   the index after the last character to draw
     * @return the width of the given text in pixel when using the given size
     */
    private float measureText(Paint p, CharSequence text, int from, int to) {
        textPaint.setTextSize(p.getTextSize());
        return textPaint.measureText(text, from, to);
    }

    public static class HighlightSpec {
        public int background;
        public int foreground;
        public int width;
        public int height;
        public int borderSize;

        public HighlightSpec(Context context, int backgroundColor, int foregroundColor) {
            background = backgroundColor;
            foreground = foregroundColor;
            width = context.getResources().getDimensionPixelSize(R.dimen.haf_signet_highlight_icon_width);
            height = context.getResources().getDimensionPixelSize(R.dimen.haf_signet_highlight_icon_height);
            borderSize = context.getResources().getDimensionPixelSize(R.dimen.haf_signet_highlight_icon_border_size);
        }
    }

    /**
     * Defaults come from resources and app configuration. Setters return this for chaining.
     */
    public static class SignetSpec {
        private int backgroundColor;
        private int foregroundColor;
        private String backgroundResource;
        private float marginLeft;
        private float marginTop;
        private float marginRight;
        private float marginBottom;
        private int colorAlpha;
        private float minWidth;
        private float minHeight;
        private boolean drawSignetsTransparent;
        private boolean boldText;
        private float textSize;

        public SignetSpec(Context context) {
            Resources res = context.getResources();
            minWidth = res.getDimensionPixelSize(R.dimen.haf_signet_minwidth);
            minHeight = res.getDimensionPixelSize(R.dimen.haf_signet_minheight);
            textSize = context.getResources().getDimension(R.dimen.haf_signet_textsize);
            // With ENABLE_PRODUCT_SIGNETS off, backgrounds are not drawn.
            drawSignetsTransparent = !MainConfig.getInstance().getBool("ENABLE_PRODUCT_SIGNETS", true);
            boldText = MainConfig.getInstance().getBool("PRODUCT_SIGNETS_BOLD_TEXT", false);
            setColors(ContextCompat.getColor(context, R.color.haf_primary), ContextCompat.getColor(context, R.color.haf_product_signet_text), 0);
        }

        public SignetSpec setColors(int backgroundColor, int foregroundColor, int colorAlpha) {
            this.backgroundColor = backgroundColor;
            this.foregroundColor = foregroundColor;
            this.colorAlpha = colorAlpha;
            return this;
        }

        public SignetSpec setBackgroundResource(String backgroundResource) {
            this.backgroundResource = backgroundResource;
            return this;
        }

        public SignetSpec setBoldText(boolean boldText) {
            this.boldText = boldText;
            return this;
        }

        public SignetSpec setMargins(int left, int top, int right, int bottom) {
            this.marginTop = top;
            this.marginBottom = bottom;
            this.marginRight = right;
            this.marginLeft = left;
            return this;
        }

        public SignetSpec setMinWidth(float minWidth) {
            this.minWidth = minWidth;
            return this;
        }

        public SignetSpec setMinHeight(float minHeight) {
            this.minHeight = minHeight;
            return this;
        }

        public SignetSpec setDrawSignetsTransparent(boolean transparent) {
            this.drawSignetsTransparent = transparent;
            return this;
        }
    }
}
