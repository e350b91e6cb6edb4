/*
 * Int callback that writes each value into the wrapped Ref.IntRef, replacing the previous one.
 */
package de.talnolor.data

import kotlin.jvm.internal.Ref

internal class IntRefSetter2(private val ref: Ref.IntRef) : (Int) -> Unit {
    override fun invoke(value: Int) {
        ref.element = value
    }
}
