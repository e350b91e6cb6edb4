/*
 * Value type for a ranged beacon whose identity is uuid, major and minor alone; distance is
 * carried and printed but ignored by equality.
 */
package net.belteria.common.util

public class Beacon2(
    public val uuid: String,
    public val major: Int,
    public val minor: Int,
    public val distance: Double
) {

    /**
     * Two readings of the same beacon at different distances compare equal, so sets and map keys
     * hold one entry per beacon.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as Beacon2

        if (uuid != other.uuid) return false
        if (major != other.major) return false
        if (minor != other.minor) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = 31 * result + major
        result = 31 * result + minor
        return result
    }

    override fun toString(): String {
        return "Beacon(uuid=$uuid, major=$major, minor=$minor, distance=$distance)"
    }
}
