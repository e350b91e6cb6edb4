/*
 * Serializable filter model in which type is the only required constructor argument; maxDist
 * defaults to 0 and every other field to null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCILocationNGrammFilter")
public open class LocationNGrammFilter(
    var type: HCILocationNGrammFilterMode,
    var crd: HCICoord? = null,
    var attr: String? = null,
    var endIds: String? = null,
    var fTxt: String? = null,
    var maxDist: Int = 0,
    var prefix: String? = null,
    var startIds: String? = null
)
