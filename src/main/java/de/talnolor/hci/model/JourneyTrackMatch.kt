package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Matches two time series with geographic points to one another.
 *
 * @property jnyTrkPtL List with track points to be matched.
 * @property secDataL Reference coaches that are used for matching. The list can be empty.
 * @property algorithm Algorithm identifier for the matching process. Default is 'AUTO'.
 * @property calcMatchQuality This parameter can be used to request the calculation of the measure 'fMatchQ'.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_JourneyTrackMatch")
public class JourneyTrackMatch(
    public var jnyTrkPtL: List<JourneyTrackPoint>,

    public var secDataL: List<JourneyTrackSectionData> = emptyList(),

    public var algorithm: JourneyTrackMatchAlgorithm = JourneyTrackMatchAlgorithm.AUTO,

    public var calcMatchQuality: Boolean = false
) : HCIServiceRequest()
