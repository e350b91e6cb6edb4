/*
 * Serializable holder of a nullable name and a url that defaults to null.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
class Operator(
    val name: String?,
    val url: String? = null
)
