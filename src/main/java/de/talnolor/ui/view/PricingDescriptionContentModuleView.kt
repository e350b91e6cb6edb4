/*
 * Shows a location's pricing description as text next to a price icon, and accepts the location
 * only when setTextAndVisibility reports success.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import de.talnolor.common.R
import de.talnolor.data.Location

class PricingDescriptionContentModuleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextIconContentModuleView(context, attrs, defStyleAttr) {

    init {
        // Only the icon is passed here, with no content description string, unlike the phone and
        // opening hours modules.
        setImage(R.drawable.haf_attr_msp_price)
    }

    override fun accept(location: Location): Boolean {
        // Uses the "PRICING_DESCRIPTION" content key, and the result of setTextAndVisibility decides acceptance.
        val contentStyle = LocationContentStyles.getContentStyleValue(location, "PRICING_DESCRIPTION")
        return setTextAndVisibility(contentStyle)
    }
}
