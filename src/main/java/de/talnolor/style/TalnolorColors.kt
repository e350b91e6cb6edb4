package de.talnolor.style

import androidx.compose.ui.graphics.Color

/**
 * As a data class, two palettes are equal only when all their colours match.
 */
data class TalnolorColors(
    val primaryText: Color,
    val primaryDark: Color,
    val darkText: Color,
    val actionbarBackground: Color,
    val contentBackground: Color,
    val windowBackground: Color,
    val overlay: Color,
    val secondaryBackgroundColor: Color,
    val bodyTextColor: Color,
    val background: Color,
    val scrim: Color,
    val surface: Color,
    val onSurface: Color
)
