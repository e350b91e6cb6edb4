package de.talnolor.data.hci

import de.talnolor.data.SotState
import de.talnolor.data.StyledLine
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.ConSubscriptionState
import de.talnolor.hci.model.ConnectionErrorType
import de.talnolor.hci.model.DrawableLineStyleType
import de.talnolor.hci.model.HCIDrawableLineStyle
import de.talnolor.hci.model.HCIIntvlSubscriptionState
import de.talnolor.hci.model.HCIProduct
import de.talnolor.hci.model.HCIReservationState
import de.talnolor.hci.model.HCISOTContext
import de.talnolor.hci.model.HCISOTMode

/*
 * The states of an HCI connection in the app's types, as the older HciConnection and HciUtils read
 * them, and the draw styles of lines; the connection and journey converters use them.
 */

/** The server's change rating: 1, 2, 4 and 5 are rated, 0, 3, any other value and null give NO_INFO. */
fun toChangeRating(rating: Int?): TalnolorDataTypes.ChangeRating = when (rating) {
    1 -> TalnolorDataTypes.ChangeRating.GUARANTEED
    2 -> TalnolorDataTypes.ChangeRating.REACHABLE
    4 -> TalnolorDataTypes.ChangeRating.UNLIKELY
    5 -> TalnolorDataTypes.ChangeRating.IMPOSSIBLE
    else -> TalnolorDataTypes.ChangeRating.NO_INFO
}

/** F (full) subscribable is YES, P PARTIAL, everything else NO. */
fun toSubscriptionState(state: ConSubscriptionState?): TalnolorDataTypes.SubscriptionState = when (state) {
    ConSubscriptionState.F -> TalnolorDataTypes.SubscriptionState.YES
    ConSubscriptionState.P -> TalnolorDataTypes.SubscriptionState.PARTIAL
    else -> TalnolorDataTypes.SubscriptionState.NO
}

/** The interval subscription, read like [toSubscriptionState]. */
fun toIntervalSubscriptionState(state: HCIIntvlSubscriptionState?): TalnolorDataTypes.SubscriptionState = when (state) {
    HCIIntvlSubscriptionState.F -> TalnolorDataTypes.SubscriptionState.YES
    HCIIntvlSubscriptionState.P -> TalnolorDataTypes.SubscriptionState.PARTIAL
    else -> TalnolorDataTypes.SubscriptionState.NO
}

/** F first class, S second class, B both; N and U are UNKNOWN. */
fun toReservationState(state: HCIReservationState?): TalnolorDataTypes.ReservationState = when (state) {
    HCIReservationState.F -> TalnolorDataTypes.ReservationState.CLASS_1
    HCIReservationState.S -> TalnolorDataTypes.ReservationState.CLASS_2
    HCIReservationState.B -> TalnolorDataTypes.ReservationState.CLASS_ALL
    else -> TalnolorDataTypes.ReservationState.UNKNOWN
}

/** WARN stays a warning, EXP is EXPIRED; every other code counts as OK. */
fun toConnectionErrorType(error: ConnectionErrorType?): TalnolorDataTypes.ConnectionErrorType = when (error) {
    ConnectionErrorType.WARN -> TalnolorDataTypes.ConnectionErrorType.WARN
    ConnectionErrorType.EXP -> TalnolorDataTypes.ConnectionErrorType.EXPIRED
    else -> TalnolorDataTypes.ConnectionErrorType.OK
}

/**
 * The search-on-trip state of a result, null without a context. Location names are read by index
 * from the common locations: in the train the current (pLocX) and next stop (cnLocX) and the train
 * name; at the destination or a passed stop the stop to leave at (cnLocX); at a change stop also the
 * stop to board at (ctLocX). Other modes give UNKNOWN without names.
 */
fun toSotState(common: CommonInfo?, context: HCISOTContext?): SotState? {
    if (common == null || context == null) return null
    fun nameAt(locX: Int?) = locX?.let { common.locL[it].name }
    return when (context.locMode) {
        HCISOTMode.IN_TRAIN -> SotState(TalnolorDataTypes.SotMode.IN_TRAIN, trainName = context.tName,
            previousStationName = nameAt(context.pLocX), nextStationName = nameAt(context.cnLocX),
            currentStationName = null, footpathLocation = null)
        HCISOTMode.AT_DESTINATION -> SotState(TalnolorDataTypes.SotMode.AT_DESTINATION, trainName = null,
            previousStationName = null, nextStationName = null, currentStationName = nameAt(context.cnLocX),
            footpathLocation = null)
        HCISOTMode.AT_CHANGE_STOP -> SotState(TalnolorDataTypes.SotMode.AT_CHANGE_STOP, trainName = null,
            previousStationName = null, nextStationName = null, currentStationName = nameAt(context.cnLocX),
            footpathLocation = nameAt(context.ctLocX))
        HCISOTMode.AT_PASSED_STOP -> SotState(TalnolorDataTypes.SotMode.AT_PASSED_STOP, trainName = context.tName,
            previousStationName = null, nextStationName = null, currentStationName = nameAt(context.cnLocX),
            footpathLocation = null)
        else -> SotState(TalnolorDataTypes.SotMode.UNKNOWN, null, null, null, null, null)
    }
}

/** SOLID stays solid, DOT and DASH are drawn dotted, GAP draws no line. */
fun DrawableLineStyleType.toLineStyle(): TalnolorDataTypes.LineStyle = when (this) {
    DrawableLineStyleType.SOLID -> TalnolorDataTypes.LineStyle.SOLID
    DrawableLineStyleType.DOT, DrawableLineStyleType.DASH -> TalnolorDataTypes.LineStyle.DOTTED
    DrawableLineStyleType.GAP -> TalnolorDataTypes.LineStyle.NONE
}

/**
 * A line in an HCI draw style: its background and border colors, z-index and type, with the start
 * and end icons from the common icons (labelled by the product when one is given). The style has
 * no foreground color of its own; the line takes its start icon's, as the older HciStyledLine did.
 */
fun HCIDrawableLineStyle.toLineStyle(common: CommonInfo, product: HCIProduct?): StyledLine {
    val start = common.icoL.findByIndex(startIconX)?.let { ProductIconFactory.createProductIcon(it, product) }
    return StyledLine(
        foregroundColor = start?.foregroundColor ?: 0,
        backgroundColor = background?.let(::toColorInt) ?: 0,
        borderColor = border?.let(::toColorInt) ?: 0,
        zIndex = zIndex ?: 0,
        lineType = type.toLineStyle(),
        startIcon = start,
        endIcon = common.icoL.findByIndex(endIconX)?.let { ProductIconFactory.createProductIcon(it, product) },
    )
}
