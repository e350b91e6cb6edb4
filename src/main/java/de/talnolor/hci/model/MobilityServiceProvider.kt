/*
 * Serializable mobility service provider whose fields are all optional nullable strings.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The short name is read and written under the key "nameS", not its property name.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIMobilityServiceProvider")
class MobilityServiceProvider(val abbreviation: String? = null, val externalId: String? = null, val id: String? = null, val name: String? = null, @SerialName(value = "nameS")
    val shortName: String? = null)
