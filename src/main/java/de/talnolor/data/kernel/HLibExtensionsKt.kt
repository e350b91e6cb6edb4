/*
 * Converts a native basic stop into a Stop2 and wraps native handles so that a block runs on each
 * one and the handle is then let go. toStop reads the location and both times through these
 * wrappers, so each native object it opens is released right after conversion. Every wrapper
 * returns the block's result. It runs its cleanup call in a finally clause, so cleanup also
 * happens when the block throws.
 */
package de.talnolor.data.kernel

import de.talnolor.data.Location
import de.talnolor.data.Platform
import de.talnolor.data.Stop2
import de.talnolor.jni.HLibBasicStop
import de.talnolor.jni.HLibConSection
import de.talnolor.jni.HLibDate
import de.talnolor.jni.HLibJourneyAttribute
import de.talnolor.jni.HLibLocation
import de.talnolor.jni.HLibTime
import de.talnolor.jni.HLibTrainHandle
import de.talnolor.jni.JourneyDetails
import de.talnolor.utils.KernelResourceProvider

/**
 * Builds the stop with -1 for any time whose flag is not set. A platform is null when
 * fromHLibString returns null for that slot.
 */
fun HLibBasicStop.toStop(kernelResourceProvider: KernelResourceProvider): Stop2 {
    // The native location is released after toLocation, even if conversion throws.
    val location: Location = this.location.use {
        KernelConverter.toLocation(
            it,
            kernelResourceProvider
        )
    }
    // Index 0 holds the arrival data, index 1 the departure data
    val arrivalTime =
        if (isFlagSet(0)) getTimeAt(0).useTime {
            KernelConverter.toTimeValue(
                it
            )
        }.toInt() else -1
    // For example, a first stop with flag 1 set and flag 0 unset gets arrivalTime -1 and a real
    // departureTime.
    val departureTime =
        if (isFlagSet(1)) getTimeAt(1).useTime {
            KernelConverter.toTimeValue(
                it
            )
        }.toInt() else -1
    val arrivalPlatform =
        KernelConverter.fromHLibString(getNameAt(0))
            ?.let { Platform(it) }
    val departurePlatform =
        KernelConverter.fromHLibString(getNameAt(1))
            ?.let { Platform(it) }
    return Stop2(
        location = location,
        arrivalTime = arrivalTime,
        departureTime = departureTime,
        arrivalPlatform = arrivalPlatform,
        departurePlatform = departurePlatform
    )
}

/**
 * Code must not keep or use the handle after the block returns, because release has already run by
 * then.
 */
fun <T> HLibBasicStop.useStop(block: (HLibBasicStop) -> T): T =
    try {
        block(this)
    } finally {
        release()
    }

fun <T> HLibConSection.useSection(block: (HLibConSection) -> T): T =
    try {
        block(this)
    } finally {
        release()
    }

fun <T> HLibDate.useDate(block: (HLibDate) -> T): T =
    try {
        block(this)
    } finally {
        release()
    }

fun <T> HLibJourneyAttribute.useAttribute(block: (HLibJourneyAttribute) -> T): T =
    try {
        block(this)
    } finally {
        release()
    }

fun <T> HLibLocation.use(block: (HLibLocation) -> T): T =
    try {
        block(this)
    } finally {
        release()
    }

fun <T> HLibTime.useTime(block: (HLibTime) -> T): T =
    try {
        block(this)
    } finally {
        release()
    }

/**
 * Unlike the other wrappers, this one calls refresh() rather than release() once the block is
 * done.
 */
fun <T> JourneyDetails.useTrain(block: (JourneyDetails) -> T): T =
    try {
        block(this)
    } finally {
        refresh()
    }

fun <T> HLibTrainHandle.useTrainHandle(block: (HLibTrainHandle) -> T): T =
    try {
        block(this)
    } finally {
        release()
    }
