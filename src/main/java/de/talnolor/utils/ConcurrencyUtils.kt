package de.talnolor.utils

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ConcurrencyUtils {
    /**
     * Unbounded pool: idle threads are reused, new ones are created whenever none is free, and
     * idle threads end after 60 seconds.
     */
    private val backgroundExecutor: Executor = Executors.newCachedThreadPool()
    /**
     * Zero core threads, one max and an unbounded queue: tasks run one at a time in submission
     * order.
     */
    private val serialBackgroundExecutor: Executor =
        ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, LinkedBlockingQueue())

    /**
     * Runs the given Runnable for immediate execution on a new or reused thread from a shared
     * pool, prioritizing thread creation over throttling.
     */
    @JvmStatic
    fun runOnBackgroundThread(runnable: Runnable) = backgroundExecutor.execute(runnable)

    /**
     * Runs the given Runnable for immediate execution on a new and discarded thread. Multiple
     * Runnables enqueued after execution are run serially - therefore not deadlock relevant.
     */
    @JvmStatic
    fun runOnSerialBackgroundThread(runnable: Runnable) = serialBackgroundExecutor.execute(runnable)
}
