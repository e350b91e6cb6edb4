package de.talnolor.style

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

object TalnolorTheme {

    /**
     * Returns the [TalnolorColors] at the current location in the composition hierarchy.
     */
    val colors: TalnolorColors
        // The value comes from the nearest provider of the composition local at the caller's
        // position.
        @Composable
        get() = LocalColors.current

    /**
     * Returns the [TalnolorDimensions] at the current location in the composition hierarchy.
     */
    val dimensions: TalnolorDimensions
        @Composable
        get() = LocalDimensions.current

    /**
     * Returns the [TalnolorTypography] at the current location in the composition hierarchy.
     */
    val typography: TalnolorTypography
        // Unlike the other getters, this one opens no group of its own.
        @Composable
        @ReadOnlyComposable
        get() = LocalTypography.current
}
