/*
 * Builds a short label and a separate spoken description from a location's charge level and
 * expected range content-style values. It also chooses a battery or distance icon. The charge
 * level is appended first, so a following range is wrapped in parentheses after it, and each part
 * is skipped when its value is missing.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.utils.StringUtils

/**
 * Content module displaying the charge level and the expected range of a location.
 */
class ChargeLevelContentModuleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextIconContentModuleView(context, attrs, defStyleAttr) {

    override fun accept(location: Location): Boolean {
        val contentStyle = location.contentStyle
        val hasChargeLevel = contentStyle?.styleMap?.containsKey("CHARGE_LEVEL") ?: false
        // The icon is chosen from the key's presence alone, before any value is read.
        setImage(if (hasChargeLevel) R.drawable.haf_attr_msp_battery else R.drawable.haf_attr_msp_distance)

        val titleBuilder = StringBuilder()
        val accessibilityBuilder = StringBuilder()

        LocationContentStyles.getContentStyleValue(location, "CHARGE_LEVEL")?.let {
            titleBuilder.append(it).append("%")
            // The spoken text gets a ", " separator after the charge level, whether or not a range
            // follows.
            accessibilityBuilder.append(
                resources.getString(
                    R.string.haf_content_template_chargelevel_descr,
                    it
                )
            ).append(", ")
        }

        LocationContentStyles.getContentStyleValue(location, "EXPECTED_RANGE_IN_METER")?.let {
            // Non-numeric range values are skipped, as is a null formatted distance.
            val meters = it.toIntOrNull()
            if (meters != null) {
                val formattedDistance = StringUtils.getFormattedDistance(context, meters)
                if (formattedDistance != null) {
                    // For example, charge "80" with a range formatted as D gives "80% (~D)". With
                    // no charge level, the label is just "~D".
                    val hasPreviousText = titleBuilder.isNotEmpty()

                    if (hasPreviousText) titleBuilder.append(" (")
                    titleBuilder.append("~").append(formattedDistance)
                    if (hasPreviousText) titleBuilder.append(")")

                    accessibilityBuilder.append(
                        resources.getString(
                            R.string.haf_content_template_range_descr,
                            formattedDistance
                        )
                    )
                }
            }
        }

        // Both builders go to the base class. An empty label is possible when neither value is
        // present.
        return setTextAndVisibility(titleBuilder, accessibilityBuilder)
    }
}
