/*
 * Builds the network map configuration from the shared networkMaps table and a list of map groups.
 * For each group, every referenced map becomes a plan whose URI fields are Base64-decoded and
 * which carries that group's name. Each group is also recorded with its name and description. If
 * commonInfo or its networkMaps is null, no group is processed and both returned lists are empty.
 */
package de.talnolor.hci.parser

import android.util.Base64
import de.talnolor.data.NetworkMapConfigs
import de.talnolor.data.NetworkMapPlan
import de.talnolor.data.ServerInfoNetworkMapGroup
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCINetworkMapGroup

object NetworkMapParser {

    fun decodeBase64(base64: String?): String? {
        // Decodes with Base64.DEFAULT and builds the String from the bytes with the platform
        // default charset; null gives null, and malformed input makes Base64.decode throw
        // IllegalArgumentException.
        return base64?.let { String(Base64.decode(base64, Base64.DEFAULT)) }
    }

    fun buildNetworkMap(commonInfo: CommonInfo?, networkMapGroups: List<HCINetworkMapGroup>): NetworkMapConfigs {
        val mapGroups: MutableList<ServerInfoNetworkMapGroup> = ArrayList()
        val networkMaps: MutableList<NetworkMapPlan> = ArrayList()
        val networkMapList = commonInfo?.networkMaps
        if (networkMapList != null) {
            // Map all networkMaps
            for (hciNetworkMapGroup in networkMapGroups) {
                for (ref in hciNetworkMapGroup.networkMapRefL) {
                    // ref is an index into the common networkMaps list, so an out-of-range
                    // reference throws.
                    val networkMap = networkMapList[ref]

                    // convert base64 encoded data to string
                    val pdfUri = decodeBase64(networkMap.pdfUri?.content?.content)
                    val zipUri = decodeBase64(networkMap.zipUri?.content?.content)
                    val thumbnailUri = decodeBase64(networkMap.thumbnailUri?.content?.content)
                    val uri = decodeBase64(networkMap.uri?.content?.content)
                    // An empty tag list is passed as null, so a plan never holds an empty tag
                    // list.
                    val tags = networkMap.tags.takeIf { it.isNotEmpty() }
                    // Plans are appended in group order, then reference order; a map referenced by
                    // several groups is added once per reference, each time with that group's
                    // name.
                    networkMaps.add(
                        NetworkMapPlan(
                            pdfUri, hciNetworkMapGroup.name, tags,
                            thumbnailUri, uri, zipUri,
                            networkMap.creator, networkMap.hash, networkMap.name, networkMap.validFrom, networkMap.zipSize,
                            networkMap.networkId
                        )
                    )
                }

                // Map all available network map groups
                mapGroups.add(ServerInfoNetworkMapGroup(hciNetworkMapGroup.name, hciNetworkMapGroup.desc))
            }
        }
        return NetworkMapConfigs(mapGroups, networkMaps)
    }
}
