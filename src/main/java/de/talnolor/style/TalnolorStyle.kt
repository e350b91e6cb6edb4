@file:JvmName("TalnolorStyle")

package de.talnolor.style

import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.res.colorResource

/** The palette of the nearest [TalnolorStyle]; there is none outside of one. */
val LocalColors = staticCompositionLocalOf<TalnolorColors> {
    error("TalnolorColors are read outside of TalnolorStyle")
}

val LocalDimensions = staticCompositionLocalOf { TalnolorDimensions() }

val LocalTypography = staticCompositionLocalOf { TalnolorTypography() }

/**
 * Lays [content] out in the Talnolor style: the palette from the app's colour resources (so a
 * night or flavour resource set changes it), the dimensions and the type styles, which
 * [TalnolorTheme] hands on; content draws in the palette's onSurface colour.
 */
@Composable
fun TalnolorStyle(content: @Composable () -> Unit) {
    val colors = TalnolorColors(
        primaryText = colorResource(R.color.haf_compose_primary_text),
        primaryDark = colorResource(R.color.haf_compose_primary_dark),
        darkText = colorResource(R.color.haf_compose_dark_text),
        actionbarBackground = colorResource(R.color.haf_compose_actionbar_background),
        contentBackground = colorResource(R.color.haf_compose_content_background),
        windowBackground = colorResource(R.color.haf_compose_window_background),
        overlay = colorResource(R.color.haf_compose_overlay),
        secondaryBackgroundColor = colorResource(R.color.haf_compose_secondary_background),
        bodyTextColor = colorResource(R.color.haf_compose_body_text),
        background = colorResource(R.color.haf_compose_background),
        scrim = colorResource(R.color.haf_compose_scrim),
        surface = colorResource(R.color.haf_compose_surface),
        onSurface = colorResource(R.color.haf_compose_on_surface)
    )
    CompositionLocalProvider(
        LocalColors provides colors,
        LocalDimensions provides TalnolorDimensions(),
        LocalTypography provides TalnolorTypography(),
        LocalContentColor provides colors.onSurface,
        content = content
    )
}
