/*
 * Camera permission is needed only when capture is enabled and every accept type starts with
 * "image"; an empty type list also passes.
 */
package de.talnolor.framework

import android.webkit.WebChromeClient.FileChooserParams

fun FileChooserParams.shouldUseCamera() = acceptsOnlyImageCapture

val FileChooserParams.acceptsOnlyImageCapture
    get() = isCaptureEnabled &&
        acceptTypes.all { it.startsWith("image") }
