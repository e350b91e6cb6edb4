package de.talnolor.formatter;

import android.text.Spannable;

import de.talnolor.data.Stop2;

/**
 * Interface for formatting objects as spannables.
 */
public interface SpannableFormatter {

    Spannable formatShort(Stop2 stop, boolean showArrow);

    Spannable formatLong(Stop2 stop, boolean showArrow);

    /**
     * The only variant that takes no stop.
     */
    Spannable formatNoTime(boolean flipOrder);

    Spannable formatWithOptions(Stop2 stop, boolean showArrow, boolean flipOrder);

    Spannable formatWithFlags(Stop2 stop, boolean showArrow, boolean useDelay, boolean flipOrder);

}
