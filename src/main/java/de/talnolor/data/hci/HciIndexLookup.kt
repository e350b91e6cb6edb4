package de.talnolor.data.hci

/**
 * The entry of a result's common list (icons, products, operators, ...) that an HCI index field
 * such as iconX or prodX points to. A missing index or one outside the list gives null.
 */
fun <T> List<T>.findById(index: Int?): T? = if (index == null) null else getOrNull(index)
