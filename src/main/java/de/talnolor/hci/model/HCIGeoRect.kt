/*
 * Serializable rectangle given by two opposite corner coordinates, both required.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
class HCIGeoRect(

	/**
	 * South-West cornet
	 */
	var llCrd: HCICoordinate,

	/**
	 * North-east corner
	 */
	var urCrd: HCICoordinate

)
