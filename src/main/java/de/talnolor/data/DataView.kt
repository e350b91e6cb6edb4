package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
class DataView(
        val id: String,
        val index: Int,
        val name: String?,
        val tileUrl: String?,
        val coordType: Int,
        val groupIndex: Int,
        val subGroupIndex: Int
) : Comparable<DataView> {

    /**
     * For groupIndex 2, subGroupIndex 0, index 5 this is "2,0,5".
     */
    val groupKey: String
        get() = groupIndex.toString() + "," + subGroupIndex + "," + index

    /** The group key under the name that the floor chooser and map managers read. */
    val uniqueId: String
        get() = groupKey

    /**
     * Orders by index alone.
     */
    override fun compareTo(other: DataView): Int {
        return index - other.index
    }
}
