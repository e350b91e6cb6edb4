package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Basic information about a rail vehicle.
 *
 * @property attrL Physical information, typically pictograms.
 * @property number Number of the vehicle.
 * @property sect Identifies the train part this vehicle is going to belong to.
 * @property type Identifies the vehicle type/model.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISimpleTrainCompositionCar")
public open class SimpleTrainCompositionCar(
    var attrL: List<TrainCompositionA> = emptyList(),
    var number: String? = null,
    var sect: String? = null,
    var type: Int? = null
)
