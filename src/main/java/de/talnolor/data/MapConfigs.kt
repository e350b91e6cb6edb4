/*
 * Picks the first configuration whose tags contain the requested tag, or null if none does.
 */
package de.talnolor.data

import de.talnolor.proguard.KeepFields

@KeepFields
class MapConfigs(private val configs: List<MapConfig>) {
    fun findByTag(tag: String): MapConfig? {
        return configs.find { tag in it.tags }
    }
}
