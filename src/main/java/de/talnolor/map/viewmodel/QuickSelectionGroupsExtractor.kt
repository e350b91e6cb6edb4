/*
 * Reads the feature groups from a map state, and yields null when the state itself is null.
 */
package de.talnolor.map.viewmodel

import de.talnolor.maps.data.MobilityMapState
import de.talnolor.maps.pojo.QuickSelectionGroup

internal object QuickSelectionGroupsExtractor :
    (MobilityMapState?) -> List<QuickSelectionGroup>? {
    override fun invoke(p1: MobilityMapState?) = p1?.featureGroups
}
