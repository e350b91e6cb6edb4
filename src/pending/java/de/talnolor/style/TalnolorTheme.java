package de.talnolor.style;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public final class TalnolorTheme {
    public static final int $stable = 0;


    public static final TalnolorTheme INSTANCE = new TalnolorTheme();

    /**
     * Returns the {@link TalnolorColors} at the current location in the composition hierarchy.
     */
    public final TalnolorColors getColors(Composer composer, int i) {
        // This key must be matched by endReplaceableGroup before returning, and the same key is
        // used for the trace event.
        composer.startReplaceableGroup(-655270268);
        if (ComposerKt.isTraceInProgress()) {
            // The trace event is recorded only while tracing is on, and each start is paired with
            // traceEventEnd.
            ComposerKt.traceEventStart(-655270268, i, -1, "de.talnolor.style.TalnolorTheme.<get-colors> (Theme.kt:91)");
        }
        // The value comes from the nearest provider of the composition local at the caller's
        // position.
        TalnolorColors talnolorColors = composer.consume(TalnolorStyle.getLocalColors());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceableGroup();
        return talnolorColors;
    }

    /**
     * Returns the {@link TalnolorDimensions} at the current location in the composition hierarchy.
     */
    public final TalnolorDimensions getDimensions(Composer composer, int i) {
        composer.startReplaceableGroup(-1823340569);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1823340569, i, -1, "de.talnolor.style.TalnolorTheme.<get-dimensions> (Theme.kt:94)");
        }
        TalnolorDimensions talnolorDimensions = composer.consume(TalnolorStyle.getLocalDimensions());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        composer.endReplaceableGroup();
        return talnolorDimensions;
    }

    /**
     * Returns the {@link TalnolorTypography} at the current location in the composition hierarchy.
     */
    public final TalnolorTypography getTypography(Composer composer, int i) {
        // Unlike the other getters, this one opens no replaceable group, so there is no end call
        // to balance.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1111411451, i, -1, "de.talnolor.style.TalnolorTheme.<get-typography> (Theme.kt:98)");
        }
        TalnolorTypography talnolorTypography = composer.consume(TalnolorStyle.getLocalTypography());
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return talnolorTypography;
    }
}
