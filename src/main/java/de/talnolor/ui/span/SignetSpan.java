/*
 * Replacement span that hands the measuring and drawing of its text to a SignetPainter. getSize
 * gives the painter the current text size and returns its width; draw then paints the signet into
 * that width, with an optional highlight icon at its top right corner.
 */
package de.talnolor.ui.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.style.ReplacementSpan;

import de.talnolor.ui.utils.SignetPainter;

/**
 * Span that draws the spanned text as a "signet" using a {@link SignetPainter},
 * optionally with a highlight icon.
 */
public class SignetSpan extends ReplacementSpan {

    /**
     * Reused on every draw, so no rectangle is allocated per call.
     */
    private final RectF bounds = new RectF();
    private final SignetPainter painter;
    private final SignetPainter.HighlightSpec highlight;

    public SignetSpan(Context context, SignetPainter.SignetSpec spec, @Nullable SignetPainter.HighlightSpec highlight) {
        this.highlight = highlight;
        this.painter = new SignetPainter(context, spec);
    }

    public SignetSpan(@NonNull Context context, int borderColor, int fillColor, int highlightColor, String highlightText,
                      boolean isBold) {
        // This constructor never draws a highlight icon; highlightText goes to the spec's
        // setBackgroundResource.
        this(context, new SignetPainter.SignetSpec(context)
                .setColors(borderColor, fillColor, highlightColor)
                .setBackgroundResource(highlightText)
                .setBoldText(isBold), null);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, final int y,
                     int bottom, @NonNull Paint paint) {

        CharSequence spanningText = text.subSequence(start, end);
        float width = painter.getDefaultWidth(text, start, end);
        // The width is measured over start to end of the full text, the same range getSize uses,
        // so the signet fills the space that was reserved.
        bounds.set(x, top, x + width, bottom);

        painter.drawSignet(canvas, spanningText, bounds);
        if (highlight != null) {
            painter.drawHighlightIcon(canvas, highlight, bounds.right, bounds.top);
        }

    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        // The painter's text size is set only here, so draw relies on getSize having run first
        // with the same paint.
        painter.setTextSize(paint.getTextSize());

        if (fm != null) {
            // Line metrics come from the painter: a baseline position of 12 and a default height
            // of 20 give top and ascent -12, bottom and descent 8.
            fm.top = fm.ascent = Math.round(-painter.getBaselinePosition());
            fm.bottom = fm.descent = Math.round(fm.top + painter.getDefaultHeight());
        }

        return Math.round(painter.getDefaultWidth(text, start, end));

    }

}
