/*
 * Records, for one named navigation step, the state each container should take, and accepts only
 * the containers listed as available.
 */
package de.talnolor.app.screennavigation

import de.talnolor.app.ViewNavigation.ContainerId
import de.talnolor.app.ViewNavigation.ContainerState

class NavigationStep(
    val name: String?,
    @Suppress("CanBeParameter") val availableContainers: Collection<ContainerId>
) {
    val containerStates: MutableMap<ContainerId, ContainerState> = LinkedHashMap()

    /**
     * Returns whether the container is available; the state lambda runs only in that case, and a
     * repeated put overwrites the earlier state.
     */
    fun putIfAvailable(container: ContainerId, state: () -> ContainerState) = availableContainers.contains(container)
        .also { isAvailable ->
            if (isAvailable) containerStates[container] = state()
        }

    fun putMain(action: () -> ContainerState) = putIfAvailable(ContainerId.MAIN, action)
}
