/*
 * Serializes JourneyTrackMatchAlgorithm through the library-internal enum serializer factory,
 * which the file-level suppression makes callable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * The five names pair with values() by index, so AUTO labels the first constant; the null arrays
 * add no annotations.
 */
public object JourneyTrackMatchAlgorithmSerializer :
    KSerializer<JourneyTrackMatchAlgorithm> by
        createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIJourneyTrackMatchAlgorithm", JourneyTrackMatchAlgorithm.values(),
            arrayOf("AUTO", "BOTH", "FIND_MY_RIDE", "INVERSE", "RTCM"), arrayOf(null,
                null, null, null,
                null), null)
