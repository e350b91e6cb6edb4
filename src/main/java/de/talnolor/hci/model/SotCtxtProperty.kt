/*
 * Gives generic read and write access to the _sotCtxt field of one HCIConnection receiver.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class SotCtxtProperty(`object`: Any?) : MutablePropertyReference0Impl(`object`, HCIConnection::class.java, "_sotCtxt", "get_sotCtxt()Lde/talnolor/hci/model/HCISOTContext;", 0) {

    public override fun get(): Any? {
        return (receiver as HCIConnection)._sotCtxt
    }

    /**
     * A null or non-HCISOTContext value fails the cast.
     */
    public override fun set(value: Any?) {
        (receiver as HCIConnection)._sotCtxt = value as HCISOTContext
    }
}
