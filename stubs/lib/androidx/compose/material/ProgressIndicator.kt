// Stand-in for androidx.compose.material's CircularProgressIndicator (Material 2 for Compose, which
// no package registry here serves): an endlessly turning arc, built on foundation and animation.
package androidx.compose.material

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.progressSemantics
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** An indeterminate progress circle: a three-quarter arc of [color] that turns once per 1.3 s. */
@Composable
fun CircularProgressIndicator(
    modifier: Modifier = Modifier,
    color: Color = DefaultPrimaryColor,
    strokeWidth: Dp = 4.dp
) {
    val rotation by rememberInfiniteTransition(label = "progress").animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 1332, easing = LinearEasing)),
        label = "rotation"
    )
    Canvas(modifier.progressSemantics().size(40.dp)) {
        val stroke = strokeWidth.toPx()
        // In this stub the arc keeps a fixed 270° sweep and only turns, unlike Material's
        // indeterminate indicator, whose arc also grows and shrinks as it turns.
        drawArc(
            color = color,
            startAngle = rotation - 90f,
            sweepAngle = 270f,
            useCenter = false,
            topLeft = Offset(stroke / 2, stroke / 2),
            size = Size(size.width - stroke, size.height - stroke),
            style = Stroke(width = stroke, cap = StrokeCap.Square)
        )
    }
}
