/*
 * Looks up a group's configuration in the online app configuration by matching its mainId; returns
 * the first match, or null when none matches.
 */
package de.talnolor.planner.overview

import de.talnolor.app.config.OnlineAppConfiguration
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration

internal object GroupConfigFinder : (ConnectionGroup) -> ConnectionGroupConfiguration? {

    override fun invoke(group: ConnectionGroup): ConnectionGroupConfiguration? {
        return OnlineAppConfiguration.connectionGroupConfigurations.groups.firstOrNull { it.id == group.mainId }
    }
}
