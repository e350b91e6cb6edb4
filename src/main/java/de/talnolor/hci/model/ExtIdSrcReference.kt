/*
 * Exposes the _extIdSrc field of one HCIHimMessageExternalInfo receiver as a mutable property
 * reference, reading and writing it by casting the receiver.
 */
package de.talnolor.hci.model

import kotlin.jvm.internal.MutablePropertyReference0Impl

class ExtIdSrcReference(receiver: Any?) : MutablePropertyReference0Impl(
    receiver, HCIHimMessageExternalInfo::class.java, "_extIdSrc", "get_extIdSrc()Ljava/lang/String;", 0
) {
    /**
     * A receiver of another type fails the cast.
     */
    override fun get() = (receiver as HCIHimMessageExternalInfo)._extIdSrc

    override fun set(value: Any?) {
        (receiver as HCIHimMessageExternalInfo)._extIdSrc = value as String?
    }
}
