/*
 * Serializable set of three customer types, each encoded by its constant name.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
public enum class HCITariffCustomerType {
    GK,
    KMU,
    PK
}
