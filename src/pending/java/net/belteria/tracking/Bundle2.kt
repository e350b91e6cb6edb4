/*
 * Nests a sealed, serializable CheckOutInfo type under BTBundle with its own serializer.
 */
package net.belteria.tracking

import kotlinx.serialization.Serializable

class Bundle2 {

    @Serializable(with = CheckOutInfo.ActionSerializer::class)
    sealed class CheckOutInfo : BTBundle
}
