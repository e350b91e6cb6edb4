package de.talnolor.map.screen

/**
 * Releases the geometry providers and the manager group of [MapScreen].
 *
 * @see LifecycleDestroyCoroutine
 */
internal class ComponentDestroyCoroutine(private val screen: MapScreen) {

    /**
     * Every geometry provider is released before the manager group.
     */
    fun run() {
        for (provider in screen.getGeometryProviders()) {
            provider.release()
        }
        screen.managerGroup.release()
    }
}
