/*
 * Wraps the tariff rows; a missing list decodes as empty.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
data class TariffFareCommon(val tariffEntities: List<TariffRow> = ArrayList())
