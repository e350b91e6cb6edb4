/*
 * An empty, open serializable class that other classes may extend.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
open class BookResponseProperties
