/*
 * Describes a discovered peripheral by UUID, name and optional advertisement data, plus a mutable
 * signal strength. BeaconService equality and hashing use only uuid and name, so instances that
 * differ in advertisement data or signal strength are equal and collapse in a Set such as the one
 * the listener receives. AdvertisementData compares its byte array by content, not by reference.
 */
package net.belteria.common.util

import net.belteria.common.util.extensions.bytearray.toHexString

data class BeaconService(
    val uuid: String,
    val name: String, // Name of the peripheral.
    val advertisementData: AdvertisementData?
) {
    /**
     * Declared outside the constructor, so the generated copy and toString, as well as the custom
     * equals, ignore it.
     */
    var signalStrength = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as BeaconService

        if (uuid != other.uuid) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    data class AdvertisementData(
        val byteArray: ByteArray? = null,
        val serviceUuids: List<String> = emptyList()
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || this::class != other::class) return false

            other as AdvertisementData

            // Two null arrays count as equal; a null array never equals a non-null one.
            if (byteArray != null) {
                if (other.byteArray == null) return false
                if (!byteArray.contentEquals(other.byteArray)) return false
            } else if (other.byteArray != null) return false
            if (serviceUuids != other.serviceUuids) return false

            return true
        }

        override fun hashCode(): Int {
            var result = byteArray?.contentHashCode() ?: 0
            result = 31 * result + serviceUuids.hashCode()
            return result
        }

        override fun toString(): String {
            // A null array prints as "[null]"; otherwise the bytes appear as hex.
            return "AdvertisementData(byteArray=[${byteArray?.toHexString()}], serviceUDIDS=$serviceUuids)"
        }

        companion object
    }


    companion object
}
