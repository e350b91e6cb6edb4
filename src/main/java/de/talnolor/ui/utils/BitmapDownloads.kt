package de.talnolor.ui.utils

import android.graphics.Bitmap
import de.talnolor.net.HttpClientHolder

/**
 * Downloads the image at [url] in its full size (no down-sampling), using the response cache as
 * [cacheBehaviour] says.
 */
suspend fun downloadBitmapWithDefaults(url: String, cacheBehaviour: HttpClientHolder.CacheBehaviour): Result<Bitmap?> =
    BitmapUtils.downloadBitmap(url, cacheBehaviour)
