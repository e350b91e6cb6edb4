/*
 * Wraps an Event2 and exposes its image as LiveData; the download runs when the LiveData becomes
 * active, and null is emitted when there is no image URL or the download fails.
 */
package de.talnolor.events.compose

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.lifecycle.liveData
import de.talnolor.data.Event2
import de.talnolor.net.HttpClientHolder
import de.talnolor.ui.utils.downloadBitmapWithDefaults

class EventModel(val event: Event2) {
    val image = liveData<ImageBitmap?> {
        val imageUrl = event.imageUrl
        val bitmap =
            imageUrl?.let {
                // getOrNull turns a failed download into null.
                downloadBitmapWithDefaults(
                    it,
                    HttpClientHolder.CacheBehaviour.ENABLED
                ).getOrNull()
            }
        emit(bitmap?.asImageBitmap())
    }
}
