/*
 * Kotlin serialization maps each wire string to the constant of the same serial name: entries
 * without SerialName use their Kotlin name, and the H_ entries need SerialName because the wire
 * string lacks the underscore.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Error of one service result frame ("err" of svcResL). The H_ entries are the timetable core's
 * errors, sent as "H" and the number.
 */
@Serializable
enum class ErrorCode3 {
    OK,
    ARRIVAL,
    CONTEXT,
    DATE_TIME,
    DEPARTURE,
    FAIL,
    LOCATION,
    LS_EARLY,
    LS_LATE,
    MEMORY,
    METHOD,
    NETWORK,
    NULLPTR,
    P_BITFIELD,
    PARAMETER,
    PROBLEMS,
    SOT_AT_DEST,
    SOT_BEFORE_START,
    SOT_CANCELLED,
    TARIFF,
    UNDEF,
    /**
     * Adding a core error means adding both the constant and its SerialName, e.g. H_200 read from
     * "H200".
     */
    @SerialName("H200") H_200,
    @SerialName("H390") H_390,
    @SerialName("H410") H_410,
    @SerialName("H455") H_455,
    @SerialName("H460") H_460,
    @SerialName("H480") H_480,
    @SerialName("H481") H_481,
    @SerialName("H482") H_482,
    @SerialName("H500") H_500,
    @SerialName("H887") H_887,
    @SerialName("H888") H_888,
    @SerialName("H889") H_889,
    @SerialName("H890") H_890,
    @SerialName("H891") H_891,
    @SerialName("H892") H_892,
    @SerialName("H895") H_895,
    @SerialName("H899") H_899,
    @SerialName("H900") H_900,
    @SerialName("H901") H_901,
    /**
     * Four-digit codes follow the same pattern: H_9220 is read from "H9220".
     */
    @SerialName("H9220") H_9220,
    @SerialName("H9230") H_9230,
    @SerialName("H9240") H_9240,
    @SerialName("H9250") H_9250,
    @SerialName("H9260") H_9260,
    @SerialName("H9280") H_9280,
    @SerialName("H9300") H_9300,
    @SerialName("H9320") H_9320,
    @SerialName("H9360") H_9360,
    @SerialName("H9380") H_9380,
    @SerialName("H9400") H_9400
}
