/*
 * Ignores the throwable it receives and passes its fixed Long to consumeLong.
 */
package net.belteria.cibo

import net.belteria.common.util.consumeLong

class ExceptionLogHandler(private val value: Long) : (Throwable?) -> Unit {

    override fun invoke(it: Throwable?) {
        consumeLong(value)
    }

}
