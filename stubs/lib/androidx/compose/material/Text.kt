// Stand-in for androidx.compose.material's Text (Material 2 for Compose, which no package registry
// here serves): draws through foundation's BasicText, in LocalContentColor unless a colour is given.
package androidx.compose.material

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

/**
 * Shows [text] in [style]; [color], [fontWeight] and [textAlign], where given, win over the style.
 * Without a colour in either, the text takes [LocalContentColor].
 */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    style: TextStyle = TextStyle.Default
) {
    val textColor = color.takeOrElse { style.color.takeOrElse { LocalContentColor.current } }
    BasicText(
        text = text,
        modifier = modifier,
        style = style.merge(
            TextStyle(color = textColor, fontWeight = fontWeight, textAlign = textAlign ?: TextAlign.Unspecified)
        )
    )
}
