package net.belteria.common.util

/** Creates a DateTime from a DateString. */
fun String.toDateTime(): DateTime? = DateTimeConverter.parse(this)
