/*
 * Exposes the _extId field of one HCIHimMessageExternalInfo receiver as a mutable property
 * reference, reading and writing it by casting the receiver.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class ExtIdReference(receiver: Any?) : MutablePropertyReference0Impl(
    receiver, HCIHimMessageExternalInfo::class.java, "_extId", "get_extId()Ljava/lang/String;", 0
) {
    override fun get() = (receiver as HCIHimMessageExternalInfo)._extId

    /**
     * A non-null value that is not a String fails the cast.
     */
    override fun set(value: Any?) {
        (receiver as HCIHimMessageExternalInfo)._extId = value as String?
    }
}
