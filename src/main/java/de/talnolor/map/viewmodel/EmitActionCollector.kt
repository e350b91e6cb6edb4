package de.talnolor.map.viewmodel

/**
 * Invokes [action] whenever a value is received, ignoring the value.
 */
class EmitActionCollector(
    private val action: () -> Unit,
) : (Boolean?) -> Unit {
    /**
     * Runs the action synchronously for every emission, null included.
     */
    override fun invoke(value: Boolean?) {
        action()
    }
}
