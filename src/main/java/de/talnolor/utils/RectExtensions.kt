package de.talnolor.utils

import android.graphics.Rect

/** True if this rectangle and [other] overlap. */
fun Rect.intersects(other: Rect): Boolean = Rect.intersects(this, other)
