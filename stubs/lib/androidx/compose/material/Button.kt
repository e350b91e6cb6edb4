// Stand-in for androidx.compose.material's Button, minimumInteractiveComponentSize and
// LocalMinimumInteractiveComponentEnforcement (Material 2 for Compose, which no package registry
// here serves): only what the app's composables call, built on foundation and ui.
package androidx.compose.material

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.dp

/** Whether [minimumInteractiveComponentSize] grows small touch targets to 48dp (true by default). */
val LocalMinimumInteractiveComponentEnforcement = staticCompositionLocalOf { true }

private val MinimumInteractiveSize = 48.dp

/**
 * Reserves at least 48dp in each direction for the element, centring it in the space, while
 * [LocalMinimumInteractiveComponentEnforcement] is true; otherwise leaves the element as it is.
 */
fun Modifier.minimumInteractiveComponentSize(): Modifier = composed {
    if (LocalMinimumInteractiveComponentEnforcement.current) {
        Modifier.layout { measurable, constraints ->
            val placeable = measurable.measure(constraints)
            val minimum = MinimumInteractiveSize.roundToPx()
            val width = constraints.constrainWidth(maxOf(placeable.width, minimum))
            val height = constraints.constrainHeight(maxOf(placeable.height, minimum))
            layout(width, height) {
                placeable.place((width - placeable.width) / 2, (height - placeable.height) / 2)
            }
        }
    } else {
        Modifier
    }
}

/**
 * A filled button: [content] in a row on [backgroundColor], calling [onClick] when clicked while
 * [enabled].
 */
@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    backgroundColor: Color = DefaultPrimaryColor,
    contentColor: Color = contentColorFor(backgroundColor),
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
    content: @Composable RowScope.() -> Unit
) {
    val shape = RoundedCornerShape(4.dp)
    CompositionLocalProvider(
        LocalContentColor provides if (enabled) contentColor else contentColor.copy(alpha = 0.38f)
    ) {
        Row(
            modifier = modifier
                .defaultMinSize(minWidth = 64.dp, minHeight = 36.dp)
                .clip(shape)
                .background(if (enabled) backgroundColor else backgroundColor.copy(alpha = 0.12f), shape)
                .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
                .padding(contentPadding),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            content = content
        )
    }
}
