/*
 * Empty serializable response with no properties, identified only by its serial name.
 */
package net.belteria.cibo.http.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.http.models.CheckInConfirmed.Response")
class CheckInConfirmedResponse
