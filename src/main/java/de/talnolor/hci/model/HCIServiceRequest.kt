/*
 * Open serializable class that declares no properties, so it serializes with no fields.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIServiceRequest
