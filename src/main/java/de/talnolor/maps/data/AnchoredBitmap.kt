package de.talnolor.maps.data

import android.graphics.Bitmap
import android.graphics.PointF

/**
 * Wrapper class that bundles the final Bitmap plus its intended anchoring position.
 */
class AnchoredBitmap(
    val bitmap: Bitmap,
    val anchor: PointF
)
