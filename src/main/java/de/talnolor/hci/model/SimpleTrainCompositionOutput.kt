/*
 * Serializable output holding a list of integer groups and an optional direction; unlike the
 * service results, it extends no base class.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCISimpleTrainCompositionOutput")
public open class SimpleTrainCompositionOutput(
  public var groupL: List<Int> = listOf(),
  public var dir: DirectionInfo? = null
)
