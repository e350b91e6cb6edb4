package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Legend item of a simple train composition.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISimpleTrainCompositionLegendItem")
open class SimpleTrainCompositionLegendItem(
        var id: String? = null,

        var refersTo: String? = null,

        var text: String? = null
)
