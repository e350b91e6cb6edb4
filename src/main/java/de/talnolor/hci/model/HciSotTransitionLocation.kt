/*
 * Pairs a required location with an optional date, time and location data type, each of which
 * decodes to null when its key is absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCISotTransitionLocation")
public open class HciSotTransitionLocation(
    public var loc: HCILocation,
    public var date: String? = null,
    public var time: String? = null,
    public var type: HCILocationDataType? = null,
)
