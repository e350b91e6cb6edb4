/*
 * Wraps one page of mobility overview records together with its paging data for serialization.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
internal data class MobilityOverviewResponse(val page: PageResponseDto, val items: List<MobilityOverviewDto>)
