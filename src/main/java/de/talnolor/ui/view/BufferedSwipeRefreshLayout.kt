package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * A SwipeRefreshLayout that applies its refreshing state after a delay, using the most recently requested state.
 */
class BufferedSwipeRefreshLayout(context: Context, attrs: AttributeSet?) :
    SwipeRefreshLayout(context, attrs) {

    private var pendingRefresh = false

    fun setRefreshingDelayed(refreshing: Boolean, ms: Long = 100) {
        this.pendingRefresh = refreshing
        // Each posted callback reads pendingRefresh when it runs, so several rapid calls all apply
        // only the latest requested state.
        handler.postDelayed({ setRefreshing(this.pendingRefresh) }, ms)
    }

}
