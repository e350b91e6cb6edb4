/*
 * Serializable record of one reconstructed section whose two locations and type are required,
 * while the times and train details are optional and default to null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIReconstructionSectionData")
open class ReconstructionSectionData(
		var arrLoc: HCILocation,
		var depLoc: HCILocation,
		var type: ReconstructionSectionType,
		var aTimeR: String? = null,
		var aTimeS: String? = null,
		var dTimeR: String? = null,
		var dTimeS: String? = null,
		var trainCategory: String? = null,
		var trainName: String? = null,
		var trainNumber: String? = null,
)
