/*
 * Binds the integer _cMZE of one SearchOptions receiver as a settable property reference.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class CMZERef(receiver: Any?) :
  MutablePropertyReference0Impl(receiver, SearchOptions::class.java, "_cMZE", "get_cMZE()I", 0) {
    override fun get() = (receiver as SearchOptions)._cMZE
    /**
     * Any Number is accepted, and toInt truncates it, so 2.9 stores 2.
     */
    override fun set(value: Any?) { (receiver as SearchOptions)._cMZE = (value as Number).toInt() }
}
