/*
 * Binds a mutable property reference to one HCIConnection, so its _aTrnCmpSX field can be read and
 * written generically through casts.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class ATrnCmpSXProperty(`object`: Any?) : MutablePropertyReference0Impl(`object`, HCIConnection::class.java, "_aTrnCmpSX", "get_aTrnCmpSX()Lde/talnolor/hci/model/HCITrainComposition;", 0) {

    public override fun get(): Any? {
        return (receiver as HCIConnection)._aTrnCmpSX
    }

    /**
     * A null or non-HCITrainComposition value fails the cast before the field changes.
     */
    public override fun set(value: Any?) {
        (receiver as HCIConnection)._aTrnCmpSX = value as HCITrainComposition
    }
}
