/*
 * Launches four coroutines through KernelRunner and tracks how many of their blocks run at the
 * same time.
 */
package de.talnolor.data.request

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.atomic.AtomicInteger

class KernelRunnerTest {

    @Test
    fun kernelCallsNeverOverlap() = runBlocking {
        val running = AtomicInteger()
        val maxRunning = AtomicInteger()
        val results = (1..4).map { n ->
            async {
                KernelRunner.run {
                    // Records the highest number of blocks running at once, while each block holds
                    // its place for 20 ms.
                    maxRunning.accumulateAndGet(running.incrementAndGet(), ::maxOf)
                    delay(20)
                    running.decrementAndGet()
                    n * 10
                }
            }
        }.awaitAll()
        assertEquals(listOf(10, 20, 30, 40), results)
        // A peak of 1 means every block ran alone, and the results still come back in launch
        // order.
        assertEquals(1, maxRunning.get())
    }
}
