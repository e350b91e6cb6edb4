/*
 * Binds the integer _cTFS of one SearchOptions receiver as a settable property reference.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class CTFSRef(receiver: Any?) : MutablePropertyReference0Impl(receiver, SearchOptions::class.java, "_cTFS", "get_cTFS()I", 0) {
    override fun get() = (receiver as SearchOptions)._cTFS
    /**
     * A Long beyond Int range wraps when converted, so 4294967297L stores 1.
     */
    override fun set(value: Any?) { (receiver as SearchOptions)._cTFS = (value as Number).toInt() }
}
