/*
 * Holds network map groups and plans together as one value.
 */
package de.talnolor.data

data class NetworkMapConfigs(
    val groups: List<ServerInfoNetworkMapGroup>,
    val plans: List<NetworkMapPlan>,
)
