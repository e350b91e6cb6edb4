/*
 * Maps a ShapeStyle to a Google Maps stroke pattern: dotted gives dots with 10-pixel gaps, dashed
 * gives 20-pixel dashes and gaps, and anything else gives null.
 */
@file:JvmName("ShapeStylePatternsKt")

package de.talnolor.googlemap

import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.PatternItem
import de.talnolor.maps.ShapeStyle

internal fun ShapeStyle.stylePatterns(): List<PatternItem>? = when (this) {
    ShapeStyle.DOTTED_STROKED -> arrayListOf(Dot(), Gap(10f))
    ShapeStyle.DASHED_STROKED -> arrayListOf(Dash(20f), Gap(20f))
    else -> null
}
