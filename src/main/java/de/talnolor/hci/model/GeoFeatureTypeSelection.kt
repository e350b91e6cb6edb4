package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Geographisches Filterfeature
 *
 * @schema HCIGeoFeatureTypeSelection
 * @property subType Subtyp des Features
 * @property type Geofeature-Typ für Filter
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGeoFeatureTypeSelection")
public open class GeoFeatureTypeSelection(
    
    var subType: String? = null,
    
    var type: GeoFeatureType? = null,
)
