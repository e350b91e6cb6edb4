/*
 * Runs suspend blocks on the IO dispatcher through one shared ControlledRunner.
 */
package de.talnolor.data.request

import de.talnolor.utils.concurrency.ControlledRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object KernelRunner {
  val runner = ControlledRunner<Any>()

  /**
   * The runner holds Any, so each result is cast back to T.
   */
  @Suppress("UNCHECKED_CAST")
  suspend fun <T : Any> run(block: suspend () -> T): T = withContext(Dispatchers.IO) {
    runner.waitForPreviousThenRun { block() } as T
  }
}
