package de.talnolor.utils

import android.os.Handler
import android.os.Looper

/**
 * Runs small tasks on the main thread, where lifecycle state and views may be read. A task is
 * always queued, never run at once, so the caller's own code finishes first.
 */
object TaskRunner {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun run(task: () -> Unit) {
        mainHandler.post(task)
    }
}
