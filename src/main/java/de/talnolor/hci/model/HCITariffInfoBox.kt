/*
 * Serializable tariff info box in which every field has a default, so decoding accepts input that
 * omits any of them.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * The three lists default to empty rather than null, and all other fields default to null.
 */
@Serializable
public class HCITariffInfoBox(
    public val cFltrRefL: List<Int> = emptyList(),
    public val extCont: HCIExternalContent? = null,
    public val fareSetRefL: List<Int> = emptyList(),
    public val msgL: List<HciMessage> = emptyList(),
    public val price: HCITariffPrice? = null,
    public val description: String? = null,
    public val fSecId: String? = null,
    public val icoX: Int? = null,
    public val subline: String? = null,
    public val tSecId: String? = null,
    public val title: String? = null,
)
