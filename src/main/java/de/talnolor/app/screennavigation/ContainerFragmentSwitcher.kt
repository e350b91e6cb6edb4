package de.talnolor.app.screennavigation

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import de.talnolor.app.ViewNavigation.ContainerId
import de.talnolor.app.ViewNavigation.ContainerState

/**
 * Sets fragments inside the containers given to its constructor and tracks current state.
 */
internal class ContainerFragmentSwitcher(
    private val fragmentManager: FragmentManager,
    private val containerConfig: Map<ContainerId, ScreenNavigationStep>
) {

    private val currentState: MutableMap<ContainerId, ContainerState> = LinkedHashMap()

    fun commit(newState: Map<ContainerId, ContainerState>, finishListener: () -> Unit) {
        val transaction = fragmentManager.beginTransaction()
        newState.forEach { (containerId, containerState) ->
            val step = containerConfig[containerId] ?: return@forEach
            val currentContainerState = currentState[containerId]
            if (currentContainerState == containerState) {
                // do nothing
                return@forEach
            }
            applyContainerChange(
                transaction,
                step,
                currentContainerState,
                containerState
            )
        }
        // allows calling into outer api surface after all changes have been applied
        transaction.runOnCommit {
            finishListener()
        }
        transaction.commit()
        // The whole map is replaced, so a container missing from newState has no recorded state
        // next time and counts as never shown.
        currentState.clear()
        currentState.putAll(newState)
    }

    private fun applyContainerChange(
        transaction: FragmentTransaction,
        step: ScreenNavigationStep,
        currentState: ContainerState?,
        newState: ContainerState
    ) {
        if (newState is ContainerState.Shown) {
            if (currentState == null || currentState == ContainerState.Hidden) {
                step.begin()
            }
            // The getPriority() value is used as the container view id for both replace and
            // findFragmentById.
            transaction.replace(step.getPriority(), newState.fragment)
        } else if (newState is ContainerState.Hidden) {
            // end() also runs when the container had no recorded state, as begin() above also runs
            // after no recorded state or an explicit Hidden.
            if (currentState != ContainerState.Hidden) {
                step.end()
            }
            // Only a fragment already attached to the container is found; a replace queued earlier
            // in this transaction is not visible yet.
            val fragment = fragmentManager.findFragmentById(step.getPriority())
            if (fragment != null) {
                transaction.remove(fragment)
            }
        }
    }

}
