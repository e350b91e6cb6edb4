/*
 * Shows one event as a horizontal row: an icon on the left, then the event's name in bold above a
 * line with its time and location. The icon comes from the model's image LiveData once a bitmap is
 * loaded. Until then it falls back to a drawable resource from the EventResourceProvider. Theme
 * dimensions set the row padding and the gap between icon and text.
 */
package de.talnolor.events.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import de.talnolor.android.R
import de.talnolor.data.Event2
import de.talnolor.style.TalnolorTheme
import de.talnolor.utils.EventResourceProvider
import de.talnolor.utils.StringUtils

/**
 * The same fixed icon box is used for the loaded bitmap and the resource icon, so both render at
 * 45 by 35 dp.
 */
private val IconWidth = 45.dp
private val IconHeight = 35.dp

@Composable
fun EventView(
    modifier: Modifier = Modifier,
    eventResourceProvider: EventResourceProvider,
    eventModel: EventModel,
) {
    // Keyed on the model instance, so the event is re-read only when a different EventModel is
    // passed in.
    val event: Event2 = remember(eventModel) { eventModel.event }
    Row(
        modifier = modifier
            .padding(
                horizontal = TalnolorTheme.dimensions.eventViewHorizontalPadding,
                vertical = TalnolorTheme.dimensions.eventViewVerticalPadding
            )
    ) {
        val iconModifier = Modifier.size(IconWidth, IconHeight)
        // Holds null until the LiveData emits a bitmap, and each new emission recomposes the row
        // so the bitmap replaces the fallback icon.
        val image by eventModel.image.observeAsState()
        // The painter is remembered per bitmap, so recompositions with the same bitmap reuse it
        // instead of wrapping it again.
        val imagePainter = image?.let { remember(it) { BitmapPainter(it) } }
        // Use the loaded image if present, otherwise the event's icon resource (0 means none)
        val painter = imagePainter
            ?: eventResourceProvider.getIconResId(event).takeIf { it != 0 }?.let { painterResource(id = it) }
        // With neither a bitmap nor a resource id, no icon is drawn, and the text starts after
        // only the indent spacer rather than after the icon.
        if (painter != null) {
            Image(
                painter = painter,
                contentDescription = null,
                modifier = iconModifier
            )
        }
        Spacer(
            modifier = Modifier
                .width(TalnolorTheme.dimensions.eventViewIndent)
        )
        Column(
            modifier = Modifier
        ) {
            Text(
                text = event.name,
                fontWeight = FontWeight.Bold
            )
            // The string resource takes two arguments in order: the formatted date-time and then
            // the location name.
            Text(
                text = stringResource(
                    id = R.string.haf_event_text_location,
                    StringUtils.getNiceTime(LocalContext.current, event.dateTime),
                    event.location.name,
                ),
                color = TalnolorTheme.colors.bodyTextColor,
                style = TalnolorTheme.typography.body2
            )
        }
    }
}
