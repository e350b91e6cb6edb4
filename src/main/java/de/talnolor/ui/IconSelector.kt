/*
 * Declares a contract for picking an icon for a view, where the icon may come as a bitmap, a key
 * or initials, and outcomes reach a registered callback.
 */
package de.talnolor.ui

import android.content.Context
import android.graphics.Bitmap
import android.view.View

interface IconSelector {
    fun selectIcon(context: Context, imageView: View?, icon: IconWrapper?, smallIconName: String?, client: String?)

    fun setCallback(callback: IconCallback?)

    public data class IconWrapper(
        val bitmap: Bitmap? = null,
        val iconKey: String? = null,
        val initials: String? = null,
    )

    interface IconCallback {
        fun onIconReady(hdocIcon: IconWrapper)
        fun onIconFailed()
        fun onIconLoaded()
    }
}
