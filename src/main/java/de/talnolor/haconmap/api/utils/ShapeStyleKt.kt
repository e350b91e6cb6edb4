package de.talnolor.haconmap.api.utils

import android.graphics.DashPathEffect
import de.talnolor.maps.ShapeStyle

/**
 * Only dotted and dashed styles get a dash effect; every other style yields null.
 */
internal fun ShapeStyle.toDashPathEffect(): DashPathEffect? {
    return when (this) {
        // 10 on and 10 off for dotted strokes, starting at phase 0.
        ShapeStyle.DOTTED_STROKED -> DashPathEffect(floatArrayOf(10f, 10f), 0f)
        // 20 on and 20 off, starting at phase 0.
        ShapeStyle.DASHED_STROKED -> DashPathEffect(floatArrayOf(20f, 20f), 0f)
        else -> null
    }
}
