/*
 * Gives generic read and write access to the _dTrnCmpSX field of one HCIConnection receiver.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class DTrnCmpSXProperty(`object`: Any?) : MutablePropertyReference0Impl(`object`, HCIConnection::class.java, "_dTrnCmpSX", "get_dTrnCmpSX()Lde/talnolor/hci/model/HCITrainComposition;", 0) {

    public override fun get(): Any? {
        return (receiver as HCIConnection)._dTrnCmpSX
    }

    /**
     * A value that is not an HCITrainComposition fails the cast.
     */
    public override fun set(value: Any?) {
        (receiver as HCIConnection)._dTrnCmpSX = value as HCITrainComposition
    }
}
