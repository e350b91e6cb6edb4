package de.talnolor.ui.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.ui.utils.SignetRenderer;

/**
 * A TextBadgeSpan represents a {@link SignetRenderer} as a span
 * that can be used inside a text.
 *
 * @see SignetRenderer.SignetStyle
 */
public class TextBadgeSpan extends ReplacementSpan {

    /**
     * Reused on every draw call so no rectangle is allocated per frame.
     */
    public final RectF bounds = new RectF();
    public final SignetRenderer.SignetHighlight badgeStyle;
    public final SignetRenderer badgeView;

    /**
     * Creates a new instance of a TextBadgeSpan with the given text.
     *
     * @param context     The context
     * @param signetStyle The style of the rendered signet
     * @param highlight   The highlight for the rendered signet
     */
    public TextBadgeSpan(final Context context, final SignetRenderer.SignetStyle signetStyle, final SignetRenderer.SignetHighlight highlight) {
        this.badgeStyle = highlight;
        this.badgeView = new SignetRenderer(context, signetStyle);
    }

    /**
     * Creates a new instance of a TextBadgeSpan with the given style.
     *
     * @param context         The context
     * @param backgroundColor The background color of the signet
     * @param textColor       The color for the text drawn in the signet
     * @param borderColor     The border color of the signet
     * @param drawableName    The name of the background drawable of the signet
     * @param boldText        Whether or not the text should be drawn bold
     */
    public TextBadgeSpan(final Context context, final int backgroundColor, final int textColor, final int borderColor, final String drawableName, final boolean boldText) {
        // Passes no highlight, so draw skips drawHighlight for spans built this way.
        this(context, new SignetRenderer.SignetStyle(context)
                .withColors(backgroundColor, textColor, borderColor)
                .withDrawableName(drawableName)
                .withBoldText(boldText), null);
    }

    @Override
    public int getSize(@NonNull final Paint paint, final CharSequence text, final int start, final int end, @Nullable final Paint.FontMetricsInt fm) {
        // Must run before any measuring so the badge scales with the surrounding text; draw relies
        // on the text size set here.
        badgeView.setTextSize(paint.getTextSize());

        if (fm != null) {
            // The metrics are set so the line reserves the whole badge height. E.g. a baseline of
            // 30 and a total height of 40 give ascent/top = -30 and descent/bottom = 10.
            final int baselineFromTop = Math.round(-badgeView.getTextBaseline());
            fm.ascent = fm.top = baselineFromTop;
            fm.bottom = fm.descent = Math.round(baselineFromTop + badgeView.getTotalHeight());
        }

        // Rounded for layout, while draw uses the unrounded width, so the two can differ by less
        // than one pixel.
        return Math.round(badgeView.measureWidthRange(text, start, end));
    }

    @Override
    public void draw(@NonNull final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, @NonNull final Paint paint) {
        CharSequence subText = text.subSequence(start, end);

        float bgWidth = badgeView.measureWidthRange(text, start, end);

        // The badge fills the full line height from top to bottom, not only the text area.
        bounds.set(x, top, x + bgWidth, bottom);

        badgeView.drawSignet(canvas, subText, bounds);

        // The highlight is anchored at the badge's top right corner.
        if (badgeStyle != null) {
            badgeView.drawHighlight(canvas, badgeStyle, bounds.right, bounds.top);
        }
    }
}
