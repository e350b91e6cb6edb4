package de.talnolor.utils.material

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.utils.material.R

object SwipeRefreshLayoutUtils {

    /** Gives the refresh indicator of [layout] the app's accent colour; a null layout is skipped. */
    @JvmStatic
    fun setSwipeRefreshColors(layout: SwipeRefreshLayout?) {
        layout?.setColorSchemeResources(R.color.haf_accent)
    }
}
