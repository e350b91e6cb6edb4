/*
 * Handles taps on a link span. When WebContentUtils accepts the parsed URI, it sends the span's
 * tracking event if there is one and opens WebViewActivity with that URI, without a transition
 * animation. Any other URI goes to the inherited click handling. The companion creator rebuilds
 * spans from a parcel through the Parcel constructor.
 */
package de.talnolor.utils

import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import de.talnolor.app.WebViewActivity
import de.talnolor.tracking.Webbug

/**
 * Clickable URL span that opens valid links in the app's web viewer activity
 * and falls back to the default handling otherwise.
 */
class InterappURLSpan : TrackableURLSpan {

    constructor(url: String?, trackerId: String? = null) : super(url, trackerId)

    constructor(src: Parcel) : super(src)

    override fun onClick(widget: View) {
        val uri = Uri.parse(url)
        val context = widget.context
        if (WebContentUtils.isUriValid(context, uri)) {
            // Tracking is sent only on the in-app path, before the activity starts.
            getTrackingEvent()?.let { Webbug.trackEvent(it) }
            widget.context.startActivity(
                Intent(widget.context, WebViewActivity::class.java)
                    .setData(uri)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            )
        } else {
            super.onClick(widget)
        }
    }

    companion object {
        var CREATOR: Parcelable.Creator<*> = object : Parcelable.Creator<Any> {
            override fun createFromParcel(source: Parcel): Any {
                return InterappURLSpan(source)
            }

            override fun newArray(size: Int): Array<Any?> {
                return arrayOfNulls(size)
            }
        }
    }
}
