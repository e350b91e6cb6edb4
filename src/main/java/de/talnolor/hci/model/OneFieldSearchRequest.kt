/*
 * Serializable one-field search request where only input is required; the other fields default,
 * with maxLoc set to 5.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_OneFieldSearch")
class OneFieldSearchRequest @JvmOverloads constructor(
    var input: String,
    var pos: HCICoord? = null,
    var type: List<ProductFilter2> = emptyList(),
    var ignoreLang: Boolean = false,
    var maxLoc: Int = 5

) : HCIServiceRequest()
