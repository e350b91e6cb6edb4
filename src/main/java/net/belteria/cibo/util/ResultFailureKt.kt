/*
 * Builds a failed Result that wraps the given Error in a CiboException.
 */
package net.belteria.cibo.util

import net.belteria.cibo.Error

internal fun <T> Result.Companion.failure(error: Error): Result<T> {
    return this.failure(CiboException(error))
}
