/*
 * Builds a DateTime with its no-argument constructor and adds retryCount seconds, or zero seconds
 * when retryCount is null.
 */
package net.belteria.cibo.util

import net.belteria.cibo.configuration.Configuration2
import net.belteria.common.util.DateTime

internal fun Configuration2.toSearchOptions() = DateTime()
    .plusSeconds(this.retryCount ?: 0)
