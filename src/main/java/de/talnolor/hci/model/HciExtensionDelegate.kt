/*
 * A property delegate exposes a backing property as type T only while the active HCI extension is
 * in its list. Construction either checks the current backing value or resets it. Reads convert
 * the backing value and fail when conversion throws. Writes store the raw value unchanged.
 */
package de.talnolor.hci.model

import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty

internal open class HciExtensionDelegate<BP, out T : BP> (
    val backingProperty: KMutableProperty0<BP>,
    initialValue: BP,
    activeExtension: String?,
    val extensions: Array<out String>,
    val convertValue: (BP) -> T
) {
    /**
     * The property initializer runs before init, so the init block can use this flag.
     */
    internal val active = activeExtension in extensions

    init {
        if (active) {
            try {
                // The converted result is discarded; this call only proves that the existing
                // backing value converts.
                convertValue(backingProperty.get())
            } catch (e: Exception) {
                throw IllegalArgumentException(
                    "Illegal value ${backingProperty.get()} for ${backingProperty.name} when HCI extension " +
                            "$activeExtension is active"
                )
            }
        } else {
            // When the extension is inactive, any earlier backing value is replaced with
            // initialValue.
            backingProperty.set(initialValue)
        }
    }

    operator fun getValue(thisRef: Any, property: KProperty<*>): T {
        try {
            return convertValue(backingProperty.get())
        } catch (e: Exception) {
            throw IllegalStateException(
                "${property.name} is only available for HCI extensions ${extensions.joinToString()}"
            )
        }
    }

    /**
     * Writes straight to the backing property, so the value is serialized under its SerialName.
     */
    operator fun setValue(thisRef: Any, property: KProperty<*>, value: BP) {
        backingProperty.set(value)
    }
}
