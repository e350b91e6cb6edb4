/*
 * Declares a serializable enum with two constants, LARGE and ECO.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
enum class Feature {
    LARGE,
    ECO;
}
