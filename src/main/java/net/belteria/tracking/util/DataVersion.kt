/*
 * Holds the dataset description decoded from dataVersion.json: its format, name, date and time,
 * map details, and the counts of stops, links and beacons.
 */
package net.belteria.tracking.util

import kotlinx.serialization.Serializable
import net.belteria.common.util.JsonConfig
import net.belteria.common.util.ScanContext

@Serializable
internal data class DataVersion(
    val format: Int,
    val name: String,
    val date: Int,
    val time: Int,
    val mapName: String,
    val mapUnit: Int,
    val checkSum: Int,
    val stops: Int,
    val links: Int,
    val beacons: Int,
) {

    companion object {
        fun load(context: ScanContext): DataVersion {
            // A missing file throws instead of returning null, so callers must handle the
            // exception.
            val fileContent = context.fileStore.readText("dataVersion.json") ?: throw Exception("Missing dataVersions.json file!")
            return JsonConfig.json.decodeFromString(serializer(), fileContent)
        }
    }
}
