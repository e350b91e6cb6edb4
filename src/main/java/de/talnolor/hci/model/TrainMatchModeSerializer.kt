/*
 * Supplies a serializer for HimMatchTrainMatchMode through the internal kotlinx enum-serializer
 * factory, which this suppression makes callable from here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

object TrainMatchModeSerializer : () -> KSerializer<HimMatchTrainMatchMode> {
	override fun invoke(): KSerializer<HimMatchTrainMatchMode> {
		// Enum values map by position to the serial names INTERVAL and START.
		return createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIHimMatchTrainMatchMode", HimMatchTrainMatchMode.values(), arrayOf("INTERVAL", "START"), arrayOf(null, null), null)
	}
}
