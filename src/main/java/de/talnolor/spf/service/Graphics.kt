package de.talnolor.spf.service

import kotlinx.serialization.Serializable

/**
 * The images of a usage: the provider's main picture and a second, smaller one.
 */
@Serializable
data class Graphics(val primary: Graphic? = null, val secondary: Graphic? = null)
