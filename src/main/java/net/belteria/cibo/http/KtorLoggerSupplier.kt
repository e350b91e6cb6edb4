/*
 * On every call, returns whatever logger the common factory creates under the name "Ktor".
 */
package net.belteria.cibo.http

import net.belteria.common.logger.LazyLogger
import net.belteria.common.logger.LoggerFactory

object KtorLoggerSupplier: () -> LazyLogger {
    override fun invoke(): LazyLogger {
       return LoggerFactory.createLogger("Ktor")
    }
}
