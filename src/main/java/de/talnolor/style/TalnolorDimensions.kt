package de.talnolor.style

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The size steps rise from 2dp to 40dp; `super` needs backticks because it is a keyword.
 */
data class TalnolorDimensions(
    val mini: Dp = 2.dp,
    val tiny: Dp = 4.dp,
    val small: Dp = 6.dp,
    val medium: Dp = 8.dp,
    val large: Dp = 12.dp,
    val big: Dp = 16.dp,
    val `super`: Dp = 20.dp,
    val xtraLarge: Dp = 24.dp,
    val xtraBig: Dp = 32.dp,
    val xtraSuper: Dp = 40.dp,
    val minHeightSmall: Dp = 40.dp,
    val spaceM: Dp = medium,
    val spaceL: Dp = big,
    val horizontalPadding: Dp = big,
    val verticalPadding: Dp = medium,
    val eventViewHorizontalPadding: Dp = big,
    val eventViewVerticalPadding: Dp = medium,
    val eventViewIndent: Dp = big,
    val minItemHeight: Dp = 48.dp
)
