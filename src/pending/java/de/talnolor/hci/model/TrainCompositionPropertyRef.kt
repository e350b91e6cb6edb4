/*
 * Gives a mutable property reference to _dTrnCmpSX on one bound HCIChRating receiver.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class TrainCompositionPropertyRef(_this: Any?) : MutablePropertyReference0Impl(
    _this,
    HCIChRating::class.java,
    "_dTrnCmpSX",
    "get_dTrnCmpSX()Lde/talnolor/hci/model/HCITrainComposition;",
    0
) {
    /**
     * A receiver that is not an HCIChRating makes this cast throw ClassCastException.
     */
    override fun get(): Any? {
        return (receiver as HCIChRating)._dTrnCmpSX
    }

    /**
     * The value must be an HCITrainComposition or null, else the cast throws.
     */
    override fun set(value: Any?) {
        (receiver as HCIChRating)._dTrnCmpSX = value as HCITrainComposition?
    }
}
