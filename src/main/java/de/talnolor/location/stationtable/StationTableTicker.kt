/*
 * Rebinds station table rows once per minute, aligned to the wall-clock minute, while the
 * lifecycle lasts. The waiting happens on Default, and each tick switches to Main to rebind every
 * StationTableEntry and notify the adapter. An observer cancels the job on ON_DESTROY and then
 * removes itself.
 */
package de.talnolor.location.stationtable

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import de.talnolor.location.stationtable.entries.StationTableEntry
import de.talnolor.utils.DateTimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun StationTableAdapter.startTicking(lifecycle: Lifecycle) {
    // The block is suspended until the lifecycle is at least CREATED.
    lifecycle.coroutineScope.launchWhenCreated {
        val job = launch(Dispatchers.Default) {
            // Sleeps to the next full minute: at 45000 ms past the minute it waits 15000 ms, and
            // exactly on the boundary it waits a full 60000 ms.
            delay(60000L - DateTimeUtils.getCurrentTimeMillis() % 60000L)

            while (true) {
                withContext(Dispatchers.Main) {
                    // itemCount is read on Main for each tick, and items that are not
                    // StationTableEntry are skipped.
                    repeat(itemCount) { position ->
                        (getItem(position) as? StationTableEntry)?.let {
                            it.bindView()
                            notifyItemChanged(position)
                        }
                    }
                }
                delay(60000L - DateTimeUtils.getCurrentTimeMillis() % 60000L)
            }
        }
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    job.cancel()
                    source.lifecycle.removeObserver(this)
                }
            }
        })
    }
}
