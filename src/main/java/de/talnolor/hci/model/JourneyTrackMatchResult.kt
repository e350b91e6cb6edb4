/*
 * Defines a serializable journey track match result. Every field is mutable and defaults to null
 * or an empty list, so input lacking any of them still decodes.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName string is this subclass's serial name when it is serialized polymorphically.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_JourneyTrackMatch")
public open class JourneyTrackMatchResult(
public var common: CommonInfo? = null,
public var diagnostics: List<NamedValue> = emptyList(),
public var matchResults: List<HCIJourneyTrackMatchResult> = emptyList(),
public var techMsgL: List<String> = emptyList(),
) : HCIServiceResult()
