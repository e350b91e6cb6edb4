package de.talnolor.data.hci

import de.talnolor.hci.model.HCICoord

/** Sends [accuracy] (metres, or null for unknown) with [coord] as its "acc" value. */
fun applyAccuracy(coord: HCICoord, accuracy: Int?) {
    coord.accuracy = accuracy
}
