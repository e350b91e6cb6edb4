/*
 * Serializable record of a connectible device and its services, each holding a characteristic and
 * raw bytes; the scan context is transient, so serialization skips it and decoding leaves it null.
 */
package net.belteria.tracking

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import net.belteria.common.util.ScanContext

@Serializable
class Connectible (
    val uuid: String,
    val serviceUUID: String,
    @Transient var context : ScanContext?=null,
    val services: List<Service>
) {
    companion object ConnectibleCompanion

    @Serializable
    class Service(
        val code: Int = -1,
        val name: String,
        val characteristic: String,
        val data: ByteArray
    ) {
        /**
         * Equality uses only name and characteristic, so services that differ only in code or data
         * compare equal.
         */
        override fun equals(other: Any?) : Boolean {
            if(this===other) return true
            if(other?.javaClass != Service::class.java) return false
            other as Service
            if(name != other.name) return false
            if(characteristic != other.characteristic) return false
            return true
        }
        /**
         * Hashes the same two fields as equals, which keeps hash-based collections consistent with
         * it.
         */
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + characteristic.hashCode()
            return result
        }
    }
}
