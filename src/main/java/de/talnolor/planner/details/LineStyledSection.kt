/*
 * Abstract details item that takes its line drawable, background colour and line style from one
 * resource provider, and applies that colour and style to several value and line slots when
 * defaults are applied.
 */
package de.talnolor.planner.details

import android.graphics.drawable.Drawable
import de.talnolor.utils.StyledLineResourceProvider

abstract class LineStyledSection(internal val resourceProvider: StyledLineResourceProvider) : BaseDetailsItem() {
    fun getLineDrawable(): Drawable? = resourceProvider.drawable

    override fun onDefaultsApplied() {
        setCenterValue(resourceProvider.lineBackgroundColor)
        setUpperPrimaryValue(resourceProvider.lineBackgroundColor)
        setLowerValue(resourceProvider.lineBackgroundColor)
        setUpperLineStyle(resourceProvider.lineStyle)
        setLowerLineStyle(resourceProvider.lineStyle)
    }
}
