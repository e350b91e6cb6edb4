// Stand-in for androidx.compose.material's Icon (Material 2 for Compose, which no package registry
// here serves): draws a painter tinted in LocalContentColor, built on foundation's Image.
package androidx.compose.material

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

/**
 * Draws [painter] tinted with [tint] (none for [Color.Unspecified]); a painter without an
 * intrinsic size gets 24dp.
 */
@Composable
fun Icon(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current
) {
    val sized = if (painter.intrinsicSize == Size.Unspecified) modifier.size(24.dp) else modifier
    Image(
        painter = painter,
        contentDescription = contentDescription,
        modifier = sized,
        colorFilter = if (tint == Color.Unspecified) null else ColorFilter.tint(tint)
    )
}
