package de.talnolor.map.screen

/**
 * Action that does nothing.
 */
internal val NoOpAction = object : () -> Unit {
    // A single shared instance; invoking it has no effect.
    override fun invoke() {
        // noop
    }
}
