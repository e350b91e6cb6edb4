@file:JvmName("HciConvertersKt")

package de.talnolor.data.hci

import android.graphics.Color
import de.talnolor.data.DateTimeValue
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.ShapeType
import de.talnolor.data.StyledProductIcon
import de.talnolor.data.JourneyHandle
import de.talnolor.data.Message2
import de.talnolor.data.MyCalendar
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCIColor
import de.talnolor.hci.model.HCICoord
import de.talnolor.hci.model.HCIGeoRect
import de.talnolor.hci.model.HCIIcon
import de.talnolor.hci.model.HCIMessage
import de.talnolor.hci.model.HCIShapeType
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * The HCI color as an Android color int. The HCI alpha is a percentage (100, the default, is
 * opaque); red, green and blue are 0..255.
 */
fun toColorInt(color: HCIColor): Int =
    Color.argb(color.alpha.coerceIn(0, 100) * 255 / 100, color.red, color.green, color.blue)

/**
 * Converts the HCI messages of a response part into app messages and appends them to [target].
 * A message refers either to a remark (remX) or to a HIM message (himX) of the common part; a
 * reference to a missing or inactive HIM message adds nothing. Stop indices are shifted by
 * [index], the position of the part's first stop in the whole stop list.
 */
@JvmOverloads
fun addMessages(
    target: MutableList<Message2>,
    msgL: List<HCIMessage>?,
    common: CommonInfo,
    global: Boolean,
    referenceName: String? = null,
    index: Int = 0,
) {
    msgL?.forEach { message -> toMessage(message, common, global, referenceName, index)?.let(target::add) }
}

/**
 * The same as [addMessages], appending to this list.
 */
@JvmName("addMessagesTo")
fun MutableList<Message2>.addMessages(msgL: List<HCIMessage>?, common: CommonInfo, global: Boolean, referenceName: String?) =
    addMessages(this, msgL, common, global, referenceName)

private fun toMessage(message: HCIMessage, common: CommonInfo, global: Boolean, referenceName: String?, index: Int): Message2? {
    val builder = Message2.Builder()
    val remark = common.remL.findByIndex(message.remX)
    var priority = message.prio
    if (remark != null) {
        // A remark's short text is the head; its normal text, if any, the lead with the long text
        // below, otherwise the long text is the lead.
        builder.withMessageId("1")
            .withHead(remark.txtS)
            .withLead(remark.txtN ?: remark.txtL)
            .withText(if (remark.txtN != null) remark.txtL else null)
            .withIconName(common.icoL.findByIndex(remark.icoX)?.res ?: "empty")
        remark.jid?.let { builder.withJourneyHandle(JourneyHandle(JourneyHandle.Source.HCI, it)) }
        priority = remark.prio
    } else {
        val him = common.himL.findByIndex(message.himX)?.takeIf { it.act } ?: return null
        val icon = common.icoL.findByIndex(him.icoX)
        builder.withMessageId(him.hid)
            .withHead(him.head)
            .withLead(him.lead)
            .withText(him.text)
            .withIconName(if (icon != null) icon.res else "him")
    }
    message.txtC?.let { builder.withColor(toColorInt(it)) }
    builder.withPriority(priority)
        .withGlobal(global)
        .withReferenceName(referenceName)
        .withStartStopIndex(message.fIdx?.plus(index) ?: -1, message.tIdx?.plus(index) ?: -1)
        .withSort(message.sort)
    message.tagL.forEach { builder.addTag(it.value) }
    return builder.build()
}

/** The same rectangle as a GeoRect: the corners' y is the latitude, x the longitude (both E6). */
fun HCIGeoRect.toGeoRect(): GeoRect = GeoRect(llCrd.y, llCrd.x, urCrd.y, urCrd.x)

/** The rectangle in HCI form: lower-left and upper-right corner, x the longitude, y the latitude (E6). */
fun toHciGeoRect(rect: GeoRect): HCIGeoRect = HCIGeoRect(toHciCoord(rect.lowerLeft), toHciCoord(rect.upperRight))

/** The point in HCI form: x the longitude, y the latitude (both E6). */
fun toHciCoord(point: GeoPoint): HCICoord = HCICoord(point.longitudeE6, point.latitudeE6)

/** The HCI coordinate as a GeoPoint: y is the latitude, x the longitude (both E6). */
fun HCICoord.toGeoPoint(): GeoPoint = GeoPoint(y, x)

/** The resource name of the icon that [icoX] points at, or null. */
fun CommonInfo.textFor(icoX: Int?): String? = icoL.findByIndex(icoX)?.res

/** The HCI shape as the app's shape; H and U have no app shape and give Unknown. */
fun toShapeType(shape: HCIShapeType?): ShapeType = when (shape) {
    HCIShapeType.R -> ShapeType.Rectangle
    HCIShapeType.C -> ShapeType.Circle
    HCIShapeType.RES -> ShapeType.Resource
    HCIShapeType.B -> ShapeType.Stroke
    else -> ShapeType.Unknown
}

/** The icon as the app's styled icon (resources, colours, labels and shape of the HCI icon). */
fun HCIIcon.toStyledIcon(common: CommonInfo): StyledProductIcon = ProductIconFactory.createProductIcon(this, null)

/** The date as the HCI sends it: yyyyMMdd. */
fun DateTimeValue.toHciDate(): String = formatPattern("yyyyMMdd", Locale.US)

/** The same as [DateTimeValue.toHciDate], for callers that pass the date. */
@JvmName("formatHciDate")
fun toHciDate(date: DateTimeValue): String = date.toHciDate()

/** The time of day as the HCI sends it: HHmmss, seconds always 00. */
fun DateTimeValue.toHciTime(): String = formatPattern("HHmm", Locale.US) + "00"

/**
 * The time of day of [time] counted from the day of [reference] on, as the HCI sends it
 * ([DD]HHmmss): the day count is put first only when [time] lies on a later day.
 */
fun formatTimeDiff(time: DateTimeValue, reference: DateTimeValue): String {
    val days = time.daysSinceBase() - reference.daysSinceBase()
    return if (days > 0) String.format(Locale.US, "%02d", days) + time.toHciTime() else time.toHciTime()
}

/** A pause limit as a subscription carries it: local date and time to the minute. */
fun formatPauseLimit(time: DateTimeValue): String = time.formatPattern("yyyy-MM-dd'T'HH:mm:00", Locale.US)

/** The calendar's date as the HCI sends it: yyyyMMdd. */
fun toDateString(date: MyCalendar): String = date.getISO8601Date().replace("-", "")

/** The calendar's time of day as the HCI sends it: HHmmss, seconds always 00. */
fun toTimeString(time: MyCalendar): String =
    String.format(Locale.US, "%02d%02d00", time.get(MyCalendar.HOUR_OF_DAY), time.get(MyCalendar.MINUTE))

/**
 * An HCI date (yyyyMMdd, or yyMMdd with the years from 2000) at midnight. Null, a value that is
 * no number or below 10000 gives the epoch (0 ms).
 */
fun parseDate(date: String?): DateTimeValue {
    val value = date?.toIntOrNull()?.takeIf { it >= 10000 } ?: return DateTimeValue(0L)
    val year = (value / 10000).let { if (it < 100) it + 2000 else it }
    return DateTimeValue(ZonedDateTime.of(year, value / 100 % 100, value % 100, 0, 0, 0, 0, ZoneId.systemDefault()))
}

/**
 * An HCI date and time ([DD]HHMMSS, a leading day count moving past midnight), as one value.
 * A time that is no number gives the epoch (0 ms).
 */
fun parseDateTime(date: String?, time: String?): DateTimeValue {
    val value = time?.toIntOrNull() ?: return DateTimeValue(0L)
    val day = parseDate(date).getDateTime().truncatedTo(ChronoUnit.DAYS)
    return DateTimeValue(
        day.plusDays((value / 1000000).toLong()).plusHours((value / 10000 % 100).toLong())
            .plusMinutes((value / 100 % 100).toLong()).plusSeconds((value % 100).toLong())
    )
}

/**
 * An HCI time or duration ([DD]HHMMSS) in the app's packed form, days * 2400 + HHMM (seconds
 * dropped): "01023000" gives 2630. Null, empty or no number gives -1.
 */
fun parseTime(time: String?): Int {
    val value = time?.toIntOrNull() ?: return -1
    return value / 1000000 * 2400 + value % 1000000 / 10000 * 100 + value % 10000 / 100
}

/** An HCI duration ([DD]HHMMSS) in whole minutes; null or no number gives -1. */
fun String?.parseMinutes(): Int {
    val value = this?.toIntOrNull() ?: return -1
    return (value / 1000000 * 24 + value / 10000 % 100) * 60 + value / 100 % 100
}

/** The data layer's geo feature type as the HCI type of the same name. */
fun de.talnolor.data.GeoFeatureType.toGeoFeatureType(): de.talnolor.hci.model.GeoFeatureType =
    de.talnolor.hci.model.GeoFeatureType.valueOf(name)
