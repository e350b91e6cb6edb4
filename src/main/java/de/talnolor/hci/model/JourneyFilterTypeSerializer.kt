/*
 * Lists journey filter kinds for kotlinx.serialization, written under the HCIJourneyFilterType
 * serial name. Every constant's wire name equals its Kotlin name, which lets fromValue map a wire
 * string back to a constant by comparing names.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defines a journey filter.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyFilterType")
public enum class FilterType {
    /**
     * Keep each SerialName identical to its constant's name: fromValue matches on name, so a
     * differing wire value would not be found.
     */
    @SerialName(value = "ADM") ADM,
    @SerialName(value = "ATTRF") ATTRF,
    @SerialName(value = "ATTRJ") ATTRJ,
    @SerialName(value = "ATTRL") ATTRL,
    /**
     * The BC variants are distinct constants, and fromValue needs the full name, so
     * "BC_SINGLEBIKES" resolves only to BC_SINGLEBIKES and never to BC.
     */
    @SerialName(value = "BC") BC,
    @SerialName(value = "BC_LARGEGROUPS") BC_LARGEGROUPS,
    @SerialName(value = "BC_SINGLEBIKES") BC_SINGLEBIKES,
    @SerialName(value = "BC_SMALLGROUPS") BC_SMALLGROUPS,
    @SerialName(value = "CAT") CAT,
    @SerialName(value = "CAT_FLAG") CAT_FLAG,
    @SerialName(value = "COUCH") COUCH,
    @SerialName(value = "CTX_RECON") CTX_RECON,
    @SerialName(value = "CTX_RECON_JNY") CTX_RECON_JNY,
    @SerialName(value = "DFLG") DFLG,
    @SerialName(value = "DID") DID,
    @SerialName(value = "DIR") DIR,
    @SerialName(value = "DIRECT") DIRECT,
    @SerialName(value = "FIDO") FIDO,
    @SerialName(value = "FIDSOURCE") FIDSOURCE,
    @SerialName(value = "GISPROD") GISPROD,
    @SerialName(value = "GROUP") GROUP,
    @SerialName(value = "INFOTEXTS") INFOTEXTS,
    @SerialName(value = "JID") JID,
    @SerialName(value = "LID") LID,
    @SerialName(value = "LINE") LINE,
    @SerialName(value = "LINEID") LINEID,
    @SerialName(value = "META") META,
    @SerialName(value = "NAME") NAME,
    @SerialName(value = "NUM") NUM,
    @SerialName(value = "OP") OP,
    @SerialName(value = "PARAM") PARAM,
    @SerialName(value = "PID") PID,
    @SerialName(value = "PROD") PROD,
    @SerialName(value = "ROUTE") ROUTE,
    @SerialName(value = "SLEEP") SLEEP,
    @SerialName(value = "STATIONS") STATIONS,
    @SerialName(value = "UIC") UIC;

    /**
     * fromValue scans values() in declaration order and compares case-sensitively, so "UIC" yields
     * UIC while "uic" throws.
     */
    companion object {
        /** The constant whose wire name is [value]; throws IllegalArgumentException for any other. */
        @JvmStatic
        fun fromValue(value: String): FilterType = values().firstOrNull { it.name == value } ?: throw IllegalArgumentException(value)
    }
}
