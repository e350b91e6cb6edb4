/*
 * Serializable filter: type must always be present, while mode and value default to null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
class HCIHimFilter(var type: HimFilterType,
                   var mode: HCIHimFilterMode? = null,
                   var value: String? = null)
