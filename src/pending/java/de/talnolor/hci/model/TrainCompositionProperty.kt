/*
 * Wraps one HCIChRating, reading and writing its _aTrnCmpSX field directly and accepting null in
 * both directions.
 */
package de.talnolor.hci.model

public class TrainCompositionProperty(private val receiver: HCIChRating) {

    public fun get(): HCITrainComposition? = receiver._aTrnCmpSX

    public fun set(value: HCITrainComposition?) {
        receiver._aTrnCmpSX = value
    }
}
