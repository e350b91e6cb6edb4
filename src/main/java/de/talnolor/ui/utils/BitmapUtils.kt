/*
 * Downloads an image through the shared HTTP client and decodes its bytes into a Bitmap,
 * optionally scaled down and turned upright. downloadBitmap fetches the bytes with the given cache
 * behaviour, then decodes them on the IO dispatcher through decodeSampledBitmap. That method
 * samples, scales and rotates the image using the EXIF orientation from getExifRotation. Failures
 * are returned inside the Result instead of being thrown, except cancellation.
 */
package de.talnolor.ui.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.exifinterface.media.ExifInterface
import de.talnolor.net.HttpClientHolder
import de.talnolor.utils.GraphicUtils
import io.ktor.client.call.body
import io.ktor.client.request.get
import java.io.ByteArrayInputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BitmapUtils {

/**
 * When width and height are both positive, a bounds-only pass reads the image size so that
 * inSampleSize can be chosen before the real decode. Otherwise the image is decoded at full size.
 * Returns null if the bytes cannot be decoded.
 */
private fun decodeSampledBitmap(bytes: ByteArray, width: Int, height: Int): Bitmap? {
    val options = BitmapFactory.Options()
    val rotatedImage: Bitmap?

    if (width > 0 && height > 0) {
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)

        options.inSampleSize = GraphicUtils.calculateInSampleSize(options, width, height)

        options.inJustDecodeBounds = false
    }

    // This decode uses the sample size chosen above, or default options when no target size was
    // given.
    val decodedImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options) ?: return null

    // Sampling only shrinks by a factor, so the result is scaled further to fit width and height
    // while keeping its aspect ratio.
    rotatedImage = if (width > 0 && height > 0) {
        GraphicUtils.scaleDownKeepingRatio(decodedImage, width, height)
    } else {
        decodedImage
    }
    return GraphicUtils.rotate(rotatedImage!!, getExifRotation(bytes))
}

/**
 * width and height default to -1, which skips sampling and scaling. The Result holds the bitmap,
 * null if decoding failed, or the exception that was thrown.
 */
suspend fun downloadBitmap(
    url: String,
    cacheBehaviour: HttpClientHolder.CacheBehaviour,
    width: Int = -1,
    height: Int = -1
): Result<Bitmap?> {
    return runCatching {
        val client = HttpClientHolder.provideClient {
            HttpClientHolder.applyCacheBehaviour(this, cacheBehaviour)
        }
        val response = client.get(url)
        val bytes = response.body<ByteArray>()
        return@runCatching withContext(Dispatchers.IO) {
            decodeSampledBitmap(bytes, width, height)
        }
    }.onFailure {
        // Cancellation is rethrown so the calling coroutine still stops; runCatching would
        // otherwise capture it.
        if (it is CancellationException) {
            throw it
        }
    }
}

private fun getExifRotation(bytes: ByteArray): Int {
    ByteArrayInputStream(bytes).use { inputStream ->
        return when (ExifInterface(inputStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            else -> 0
        }
    }
}
}
