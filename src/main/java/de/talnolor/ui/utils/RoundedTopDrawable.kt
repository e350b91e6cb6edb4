/*
 * Draws the background as a pill whose left and right ends are half circles with a radius of half
 * the height. It also widens the horizontal padding so content stays clear of those ends, by
 * overriding two hooks of SignetDrawable and using its paint and bounds.
 */
package de.talnolor.ui.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import kotlin.math.max

class RoundedTopDrawable(context: Context) : SignetDrawable(context) {

    /**
     * arcTo takes its oval from a rectangle, so bounds is narrowed to a square of side equal to
     * the height at each end. Example: bounds 0..100 wide and 20 high give corner 10, a right arc
     * in 80..100 and a left arc in 0..20.
     */
    override fun drawRoundedRect(canvas: Canvas) {
        val height = bounds.bottom - bounds.top
        val corner = 0.5f * height // radius of the round ends
        val path = Path()

        // Start of the top edge
        path.moveTo(bounds.left + corner, bounds.top)

        // Top edge
        path.lineTo(bounds.right - corner, bounds.top)

        // Right half circle
        val left = bounds.left
        val right = bounds.right
        bounds.left = right - corner * 2
        // Starting at 270° (the top) and sweeping 180° traces the right end clockwise from top to
        // bottom.
        path.arcTo(bounds, 270f, 180f, false)
        bounds.left = left

        // Bottom edge
        path.lineTo(bounds.right - corner, bounds.bottom)

        // Left half circle
        bounds.right = bounds.left + corner * 2
        // Starting at 90° (the bottom) and sweeping 180° goes round the left end back to the top.
        // With forceMoveTo false, a straight line first joins the current point to the arc start.
        path.arcTo(bounds, 90f, 180f, false)

        canvas.drawPath(path, paint)
    }

    override fun adjustPadding(left: Int, top: Int) {
        super.adjustPadding(left, top)
        // Horizontal padding is at least a third of the intrinsic height, for example 30 when the
        // intrinsic height is 90.
        padding.left = max(padding.left, intrinsicHeight / 3)
        padding.right = max(padding.right, intrinsicHeight / 3)
    }
}
