/*
 * Describes how a line is styled: its colors, z-index, line type, optional start and end icons and
 * a fallback flag. The short serial names set the encoded keys. The companion factories build a
 * line around a start icon, either copying that icon's colors or building a fallback icon from
 * names.
 */
package de.talnolor.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a missing key decodes to color 0, SOLID, no icons and no fallback.
 */
@Serializable
data class StyledLine(
    @SerialName("fg") override val foregroundColor: Int = 0, // foreground color
    @SerialName("bg") override val backgroundColor: Int = 0, // background color
    @SerialName("brd") override val borderColor: Int = 0,  // border color
    @SerialName("z") override val zIndex: Int = 0,         // z-index of the line
    @SerialName("lsty") val lineType: TalnolorDataTypes.LineStyle = TalnolorDataTypes.LineStyle.SOLID,
    @SerialName("sico") val startIcon: StyledProductIcon? = null,
    @SerialName("eico") val endIcon: StyledProductIcon? = null,
    @SerialName("fbck") val isFallbackNeeded: Boolean = false,
) : Style {

    companion object {
        /**
         * Copies the icon's three colors, while zIndex stays 0 and endIcon stays null.
         */
        fun createFromIcon(styledProductIcon: StyledProductIcon, lineStyle: TalnolorDataTypes.LineStyle = TalnolorDataTypes.LineStyle.SOLID) = StyledLine(
            startIcon = styledProductIcon,
            lineType = lineStyle,
            borderColor = styledProductIcon.borderColor,
            foregroundColor = styledProductIcon.foregroundColor,
            backgroundColor = styledProductIcon.backgroundColor,
        )

        // Line with a start icon built from the given names, flagged as needing fallback drawing
        @JvmStatic
        fun createLine(icon: String, shortName: String, longName: String, lineType: TalnolorDataTypes.LineStyle = TalnolorDataTypes.LineStyle.DOTTED) = StyledLine(
            startIcon = StyledProductIcon.fallbackIcon(
                icon,
                shortName,
                longName
            ),
            isFallbackNeeded = true,
            lineType = lineType,
        )
    }
}
