/*
 * Serializable pair of nullable strings, code and txtN, without behaviour.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
public class InfoText(
    public val code: String?,
    public val txtN: String?
)
