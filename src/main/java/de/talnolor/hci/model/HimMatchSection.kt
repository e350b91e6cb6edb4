/*
 * Serializable model holding two optional HCIJourneyStop values, both null by default, under the
 * HCIHimMatchSection serial name.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMatchSection")
public open class HimMatchSection(
    var fMatchSt: HCIJourneyStop? = null,
    var lMatchSt: HCIJourneyStop? = null
)
