/*
 * Shows short-lived hint banners over a map, plus one lasting offline banner. Hints from the view
 * model's flow are collected only while the owner is at least STARTED. Each hint is inflated,
 * added, kept for 5 seconds and then removed. While it is on screen its text stays in a shared
 * set, so the same text is never shown twice at once. Connection changes, listened to between
 * resume and pause, add or remove a single banner found by its tag.
 */
package de.talnolor.maps.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.talnolor.android.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.utils.InternetStateMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MapHintContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Texts of hints now on screen, added before the banner appears and removed in the finally
     * block. A repeat of "A" arriving 2 s after the first is dropped, while one arriving after 5 s
     * is shown again.
     */
    private val hintTexts: MutableSet<CharSequence> = mutableSetOf()

    /**
     * Inflates a banner without attaching it, so the caller must add it. If both text and
     * textResId are given, the resource wins because it is set last. The final text is announced
     * right away, before the banner is in the layout.
     */
    private fun createNotificationView(
        context: Context,
        text: CharSequence? = null,
        @StringRes textResId: Int = 0,
        tag: CharSequence? = null
    ): View? {
        return LayoutInflater.from(context)
                .inflate(R.layout.haf_view_map_notification, this, false)?.apply {
                    findViewById<TextView>(R.id.map_notification_text)?.apply {
                        if (text != null) {
                            this.text = text
                        }
                        if (textResId != 0) {
                            setText(textResId)
                        }
                        this.text?.let {
                            this@MapHintContainerView.announceForAccessibility(it)
                        }
                    }

                    if (tag != null) {
                        setTag(tag)
                    }
                }
    }

    fun handleMessages(viewLifecycleOwner: LifecycleOwner, mapViewModel: MapViewModel) {
        // repeatOnLifecycle cancels the collection when the owner drops below STARTED and restarts
        // it on the next start. Each call of this method adds another collector and another
        // observer.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mapViewModel.hintFlow
                    .filter { it !in hintTexts }
                    .collect { handleNotificationMessage(it, this) }
            }
        }

        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                InternetStateMonitor.addListener(context, this@MapHintContainerView::onConnectionStateChange)
            }

            override fun onPause(owner: LifecycleOwner) {
                InternetStateMonitor.removeListener(this@MapHintContainerView::onConnectionStateChange)
            }
        })
    }

    private fun handleNotificationMessage(message: CharSequence, scope: CoroutineScope) {
        hintTexts.add(message)
        // The job runs in the repeatOnLifecycle scope, so stopping the owner cancels the 5 s delay
        // and jumps straight to finally.
        scope.launch(Dispatchers.Main) {
            val view = createNotificationView(context, message)
            view?.let {
                try {
                    addView(view)
                    delay(5000)
                } finally {
                    // In a cancelled coroutine withContext would throw before its block runs;
                    // NonCancellable lets the set and the layout be cleaned up anyway.
                    withContext(NonCancellable) {
                        hintTexts.remove(message)
                        removeView(view)
                    }
                }
            }
        }
    }

    private fun onConnectionStateChange(isConnected: Boolean) {
        // post runs the check on the UI thread whatever thread the monitor calls from.
        post {
            // The tag lookup keeps at most one offline banner, which stays until a connected state
            // removes it.
            val offlineView = findViewWithTag<View>("offlineview")
            if (isConnected) {
                //remove offline view if attached
                offlineView?.let {
                    removeView(it)
                }
            } else if (offlineView == null) {
                //add offline view if not attached
                createNotificationView(context, textResId = R.string.haf_map_notification_offline, tag = "offlineview")?.let {
                    addView(it)
                }
            }
        }
    }

    companion object

}
