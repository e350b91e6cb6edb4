/*
 * Exposes a FilterIndexHolder's _tIdx field as a bound, mutable property reference.
 */
package de.talnolor.hci.model

import kotlin.reflect.KMutableProperty0

val FilterIndexHolder.tIdx: KMutableProperty0<Int?> get() = this::_tIdx
