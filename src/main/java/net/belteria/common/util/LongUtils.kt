/*
 * readLong ignores its name and always returns zero; consumeLong does nothing with its value.
 */
package net.belteria.common.util

fun readLong(name: String): ULong {
    return 0UL
}

@Suppress("UNUSED_PARAMETER")
fun consumeLong(value: Long) {
}
