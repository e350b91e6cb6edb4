/*
 * Serializable abstract base requiring each subclass to supply its operationName.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
abstract class OperationDto {
    abstract val operationName: String
}
