// Stand-in for androidx.compose.material's Divider (Material 2 for Compose, which no package
// registry here serves): a thin full-width line, built on foundation.
package androidx.compose.material

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A line of [thickness] across the available width, starting [startIndent] from the start edge. */
@Composable
fun Divider(
    modifier: Modifier = Modifier,
    color: Color = LocalContentColor.current.copy(alpha = 0.12f),
    thickness: Dp = 1.dp,
    startIndent: Dp = 0.dp
) {
    Box(
        modifier
            .padding(start = startIndent)
            .fillMaxWidth()
            .height(thickness)
            .background(color)
    )
}
