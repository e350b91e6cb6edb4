/*
 * Open serializable class without properties, left for subclasses to extend.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
open class OperationParameters
