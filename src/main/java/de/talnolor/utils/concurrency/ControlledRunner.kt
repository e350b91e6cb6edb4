package de.talnolor.utils.concurrency

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.atomic.AtomicReference

/**
 * Runs suspending tasks one at a time and decides what happens to a task that is still running
 * when the next one comes: cancel it, join it, or wait for it.
 */
class ControlledRunner<T> {

    private val activeTask = AtomicReference<Deferred<T>?>(null)
    private val queue = Mutex()

    /**
     * Cancels the running task, if any, waits until it has ended, then runs [block]. Use it for
     * tasks whose newest call wins, such as searches.
     */
    suspend fun cancelPreviousThenRun(block: suspend () -> T): T {
        activeTask.get()?.cancelAndJoin()
        return coroutineScope {
            val newTask = async(start = CoroutineStart.LAZY) { block() }
            newTask.invokeOnCompletion { activeTask.compareAndSet(newTask, null) }
            val result: T
            while (true) {
                if (!activeTask.compareAndSet(null, newTask)) {
                    // another call started in between: cancel it too
                    activeTask.get()?.cancelAndJoin()
                    continue
                }
                result = newTask.await()
                break
            }
            result
        }
    }

    /**
     * Returns the result of the running task if there is one, else runs [block]. Use it for tasks
     * that all callers may share, such as a synchronization.
     */
    suspend fun joinPreviousOrRun(block: suspend () -> T): T {
        activeTask.get()?.let { return it.await() }
        return coroutineScope {
            val newTask = async(start = CoroutineStart.LAZY) { block() }
            newTask.invokeOnCompletion { activeTask.compareAndSet(newTask, null) }
            val result: T
            while (true) {
                if (!activeTask.compareAndSet(null, newTask)) {
                    val current = activeTask.get()
                    if (current != null) {
                        newTask.cancel()
                        result = current.await()
                        break
                    }
                    continue
                }
                result = newTask.await()
                break
            }
            result
        }
    }

    /** Runs [block] once every task started before it has ended, in call order. */
    suspend fun waitForPreviousThenRun(block: suspend () -> T): T = queue.withLock {
        activeTask.get()?.join()
        block()
    }

    /** Cancels the running task, if any. */
    fun cancel() {
        activeTask.getAndSet(null)?.cancel()
    }
}
