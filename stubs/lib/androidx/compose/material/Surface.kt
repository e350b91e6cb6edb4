// Stand-in for androidx.compose.material's Surface and LocalContentColor (Material 2 for Compose,
// which no package registry here serves): only what the app's composables call, built on foundation.
package androidx.compose.material

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/** The colour that text, icons and dividers take when their caller gives none. */
val LocalContentColor = compositionLocalOf { Color.Black }

/** Material's baseline primary colour: the fill of buttons and progress indicators. */
internal val DefaultPrimaryColor = Color(0xFF6200EE)

/** The content colour that stands out on [background]: black on light colours, white on dark. */
internal fun contentColorFor(background: Color): Color =
    if (background.luminance() > 0.5f) Color.Black else Color.White

/**
 * Fills its area with [color] and lays [content] over it, with [contentColor] as the content's
 * default colour.
 */
@Composable
fun Surface(
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    contentColor: Color = contentColorFor(color),
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(LocalContentColor provides contentColor) {
        Box(modifier.background(color), propagateMinConstraints = true) {
            content()
        }
    }
}
