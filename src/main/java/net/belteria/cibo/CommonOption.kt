/*
 * Serializable pair of two required strings, a key and a value.
 */
package net.belteria.cibo

import kotlinx.serialization.Serializable

@Serializable
public data class CommonOption(
    public val key: String,
    public val value: String
)
