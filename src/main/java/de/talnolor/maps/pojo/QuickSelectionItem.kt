/*
 * Serializable quick-selection entry: three optional layer references defaulting to null, two of
 * them encoded by custom serializers, plus two flags defaulting to false.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class QuickSelectionItem(
    @Serializable(with = LocationLayerSerializer::class)
    val layerRef: LocationLayer? = null,
    val settingsRef: SettingsLayer? = null,
    @Serializable(with = BaseHaitiLayerSerializer::class)
    var haitiRef: BaseHaitiLayer? = null,
    val quickSelectionEnabled: Boolean = false,
    var isEnabled: Boolean = false,
)
