/*
 * Describes one vehicle's line report: route fields, identifiers, a services byte and optional raw
 * bytes.
 */
package net.belteria.tracking.vehicleInfo.ivanto

data class Line(
    val name: String? = null,
    val direction: String? = null,
    val nextStop: String? = null,
    val vehicleId: String? = null,
    val uuid: String? = null,
    val services: Byte = 0,
    val efaId: String? = null,
    val bytes: ByteArray? = null,
) {

        /**
         * Only name and direction are compared, so reports from different vehicles on the same
         * route are equal and collapse into one entry in sets.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || Line::class.java != other.javaClass) return false

            other as Line

            if (name != other.name) return false
            if (direction != other.direction) return false

            return true
        }

        override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (direction?.hashCode() ?: 0)
        return result
    }
}
