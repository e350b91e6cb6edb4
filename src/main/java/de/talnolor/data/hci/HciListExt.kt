package de.talnolor.data.hci

/**
 * The element that an HCI index (prodX, icoX, remX, ...) points at in a common list of the
 * response, or null if the list or the index is missing or the index is out of range.
 */
fun <T> List<T>?.findByIndex(index: Int?): T? =
    if (this == null || index == null) null else getOrNull(index)
