package de.talnolor.utils

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/** The moment [this] milliseconds after the epoch, in the device's time zone. */
fun Long.millisToZonedDateTime(): ZonedDateTime = Instant.ofEpochMilli(this).atZone(ZoneId.systemDefault())

/** As above; null stays null. */
fun Long?.millisToZonedDateTime(): ZonedDateTime? = this?.let { Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()) }

/** The same conversion for callers that pass the milliseconds as an argument. */
@JvmName("millisToZonedDateTimeOf")
fun millisToZonedDateTime(millis: Long): ZonedDateTime = millis.millisToZonedDateTime()
