/*
 * Helpers that filter network maps by group and tag, index config groups by name and turn config
 * plans into network maps.
 */
package de.talnolor.maps.manager

import android.content.Context
import de.talnolor.data.NetworkMapConfigs
import de.talnolor.data.maps.NetworkMap
import de.talnolor.data.maps.NetworkMapGroup

internal fun List<NetworkMap>.filter(group: String?, tag: String?): List<NetworkMap> {
    // A null tag or group lets every map through; otherwise a map stays only if its tags contain
    // the tag and its group equals the group.
    return filter { tag?.let {tag -> it.tags.contains(tag)} != false && group?.let { group -> it.group == group} != false }
}

internal fun NetworkMapConfigs.toMapById(): Map<String, NetworkMapGroup> {
    // Groups sharing a name collapse into one entry, the later one winning.
    return groups.associate { groupLAnguage ->
        groupLAnguage.name.toString() to NetworkMapGroup(groupLAnguage.name.toString(), groupLAnguage.description)
    }
}

/**
 * Converts all plans in this [NetworkMapConfigs] to a list of [NetworkMap]
 */
internal fun NetworkMapConfigs.convertToMaps(context: Context): List<NetworkMap> {
    return plans.map { plan -> NetworkMap.fromNetworkMap(context, plan) }
}
