/*
 * Keeps a list of navigation steps for each stack target and shows the top of the current stack in
 * the configured containers. Each mutating call goes through runAndScheduleUpdate, which changes
 * the stack state at once and posts one deferred update. That update merges the root step with the
 * current stack's steps, commits the result through ContainerFragmentSwitcher, and then notifies
 * the navigation and item listeners.
 */
package de.talnolor.app.screennavigation

import android.os.Handler
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import de.talnolor.app.ViewNavigation
import de.talnolor.app.ViewNavigation.ContainerId
import de.talnolor.app.ViewNavigation.ContainerState
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.dataflow.ItemsConsumer
import de.talnolor.app.dataflow.ScopedViewModelHost
import de.talnolor.framework.TalnolorViewFragment

class ScreenNavigator(
    private val activity: FragmentActivity,
    private val containerConfig: Map<ContainerId, ScreenNavigationStep>,
    private val showStackInterceptors: List<ScreenNavigationInterceptor>,
    private val navigationListener: List<ScreenNavigationListener>,
    containerBuilder: NavigationStep.() -> Unit
) : ViewNavigation {

    private val fragmentManager = activity.supportFragmentManager

    /**
     * Base layer beneath every stack: its container states are used for any container that no step
     * of the current stack sets.
     */
    private val rootStep: NavigationStep = NavigationStep(
        null,
        containerConfig.keys
    ).also {
        it.containerBuilder()
    }
    private var currentStack: ScreenNavigationTarget? = null
    private var targetStack: ScreenNavigationTarget? = null
    /**
     * Keyed by stack target, null included; an entry is created or replaced only by showStack
     * before it populates that stack.
     */
    private val stackStates: MutableMap<ScreenNavigationTarget?, StackEntry> = LinkedHashMap()

    private val containerSwitcher: ContainerFragmentSwitcher = ContainerFragmentSwitcher(
        fragmentManager,
        containerConfig
    )

    /**
     * True from posting an update until it runs, so many calls in one handler turn cause only one
     * commit.
     */
    private var updatePending: Boolean = false

    /**
     * Bound to the looper of the constructing thread, so deferred updates run later on that
     * thread.
     */
    private val handler = Handler()

    /**
     * Starts disabled; each update sets its enabled state from needsUpdate.
     */
    private val backPressCallback: OnBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            navigateBack()
        }
    }

    override fun showStack(stack: ScreenNavigationTarget) {
        showStack(stack, false)
    }

    /**
     * The first interceptor that returns true stops the switch entirely; skipInterceptors bypasses
     * them.
     */
    override fun showStack(stack: ScreenNavigationTarget, skipInterceptors: Boolean) {
        if (!skipInterceptors) {
            for (interceptor in showStackInterceptors) {
                if (interceptor.intercept(activity, this, stack)) {
                    return
                }
            }
        }
        runAndScheduleUpdate {
            val sameStack = currentStack == stack
            val previousStack = currentStack
            // Set before populate, so steps that populate adds through changeView land in this
            // stack's new entry.
            currentStack = stack
            if (stackStates[stack]?.steps?.isNotEmpty() == true) {
                // a non-empty stack is left as is, unless it is shown again while holding more than one step:
                // then it is reset and populated from its root
                if ((stackStates[stack]?.steps?.size ?: 0) <= 1 || !sameStack) {
                    return@runAndScheduleUpdate
                }
            }
            // Replaces any previous entry, dropping its steps. For example, showing the current
            // stack again while it holds three steps rebuilds it, but switching to another stack
            // holding three steps keeps them.
            stackStates[stack] = StackEntry()
            stack.populate(activity, this)
            if (stackStates[currentStack]?.steps.isNullOrEmpty()) {
                /**
                 * when the stack didn't create any steps, switch to the previous stack or the target stack
                 */
                currentStack = previousStack ?: getTargetStack()
            }
        }
    }

    override fun notifyNavigated() {
        navigationListener.forEach { it.onNavigated() }
    }

    override fun setTargetStack(stack: ScreenNavigationTarget?) {
        targetStack = stack
    }

    override fun replaceScreen(
        next: TalnolorViewFragment,
        flags: Int
    ) {
        replaceFragment(next, null, flags)
    }

    /**
     * Like [replaceScreen] for any fragment (an old-framework screen too), in a step of that name.
     */
    fun replaceFragment(next: Fragment, name: String?, flags: Int) {
        // The clearing and the push below run in the same handler turn, so one commit shows only
        // the new screen.
        if (flags == 12) {
            // these flags drop the steps of the current stack before the new screen is added
            runAndScheduleUpdate {
                stackStates[currentStack]?.steps?.clear()
            }
        }
        changeView(name) { putMain { ContainerState.Shown(next) } }
    }

    override fun replaceScreenWithStack(
        next: TalnolorViewFragment,
        stack: ScreenNavigationTarget?,
        flags: Int
    ) {
        if (stack != null) {
            val stackToNavigateTo = if (stack == currentStack) {
                null // don't navigate
            } else {
                stack
            }
            // Interceptors still apply here; whichever stack is current afterwards receives the
            // new screen.
            if (stackToNavigateTo != null) {
                showStack(stackToNavigateTo)
            }
        }
        replaceScreen(next, flags)
    }

    override fun popToStep(name: String?, inclusive: Boolean) {
        runAndScheduleUpdate {
            val stack = stackStates[currentStack]
            if (stack == null) return@runAndScheduleUpdate
            // A single step is never popped; with one step or none, only a null name leaves the
            // stack, and only when a target stack is set and differs.
            if (stack.hasMultipleSteps()) {
                //Let the stack take care of popping the screen
                stack.popToStep(name, inclusive)
            } else if (name == null) {
                //At the bottom of the current stack -> go to target stack
                if (currentStack != targetStack)
                    targetStack?.let { showStack(it) }
            }
        }
    }

    override fun changeView(name: String?, action: NavigationStep.() -> Unit) {
        runAndScheduleUpdate {
            val step = NavigationStep(
                name,
                containerConfig.keys
            )
            step.action()
            // When the current stack has no entry, the step is discarded, yet an update is still
            // scheduled.
            stackStates[currentStack]?.pushStep(step)
        }
    }

    /**
     * This needs to be wrapped by this to ensure consecutive calls into this class are not colliding.
     * Current fragment changes are not discoverable for some time after a fragment transaction has been committed.
     */
    private fun <R> runAndScheduleUpdate(action: () -> R) = action.invoke().also {
        if (!updatePending) {
            updatePending = true
            handler.post {
                updatePending = false
                // Runs once the fragment transaction commits, so the listeners see the new
                // fragments.
                containerSwitcher.commit(buildContainerStates()) {
                    navigationListener.forEach { it.onNavigated() }
                    notifyDataListeners()
                }
                backPressCallback.isEnabled = needsUpdate()
            }
        }
    }

    private fun buildContainerStates(): MutableMap<ContainerId, ContainerState> {
        val result = mutableMapOf<ContainerId, ContainerState>()
        val stateQueue = (listOf(rootStep) + (stackStates[currentStack]?.steps ?: emptyList()))
        // Walks from the top step down and keeps the first state seen per container, stopping once
        // every configured container has one; the returned list is unused. With MAIN and SIDE
        // configured, a top step setting MAIN above a step setting both yields MAIN from the top
        // and SIDE from below.
        stateQueue.takeLastWhile { step ->
            step.containerStates.forEach { (containerId, containerState) ->
                if (!result.containsKey(containerId)) {
                    result[containerId] = containerState
                }
            }
            result.size < containerConfig.size
        }
        return result
    }

    private fun needsUpdate(): Boolean {
        // False only when the current stack is the target stack and holds at most one step; two
        // steps, or any other stack, enable the callback.
        return !(currentStack == targetStack && !(stackStates[currentStack]?.hasMultipleSteps() ?: false))
    }

    override fun getCurrentStack(): ScreenNavigationTarget? = currentStack

    /**
     * Schedules no update; the change shows on the next one.
     */
    override fun setCurrentStack(stack: ScreenNavigationTarget?) {
        currentStack = stack
    }

    override fun getTargetStack(): ScreenNavigationTarget? = targetStack

    override fun getMainScreen(): TalnolorViewFragment? {
        return findVisibleScreen(ContainerId.MAIN)
    }

    override fun findVisibleScreen(container: ContainerId): TalnolorViewFragment? {
        return findVisibleFragment(container) as? TalnolorViewFragment
    }

    /** The fragment visible in that container, whatever its kind, or null. */
    fun findVisibleFragment(container: ContainerId): Fragment? {
        // The container's getPriority() value serves as the view id; an unconfigured container or
        // an invisible fragment gives null.
        return fragmentManager.findFragmentById(containerConfig[container]?.getPriority() ?: return null)
            ?.takeIf { it.isVisible }
    }

    /** The steps of that stack, the top step last (empty when the stack was never shown). */
    fun getSteps(stack: ScreenNavigationTarget?): List<NavigationStep> =
        stackStates[stack]?.steps?.toList() ?: emptyList()

    fun getStepCount(): Int {
        return stackStates[currentStack]?.steps?.size ?: 0
    }

    private fun notifyDataListeners() {
        val items = ArrayList<TalnolorViewFragment>()
        // Collects every Shown TalnolorViewFragment from all steps of all stacks, then from the
        // root step, once per state that shows it.
        stackStates.forEach { entry ->
            entry.value.steps.forEach { step ->
                step.containerStates.values.forEach { state ->
                    if (state is ContainerState.Shown) {
                        (state.fragment as? TalnolorViewFragment)?.let { items.add(it) }
                    }
                }
            }
        }

        rootStep.containerStates.values.forEach { state ->
            if (state is ContainerState.Shown) {
                (state.fragment as? TalnolorViewFragment)?.let { items.add(it) }
            }
        }

        resultListeners.forEach {
            it.onItemsChanged(items)
        }
    }

    private val resultListeners: List<ItemsConsumer> = listOf(
        FragmentResultManager,
        ViewModelProvider(activity).get(ScopedViewModelHost::class.java)
    )

    init {
        activity.onBackPressedDispatcher.addCallback(backPressCallback)
    }

    class StackEntry {

        /**
         * Ordered bottom to top; the last element is the visible step.
         */
        val steps: ArrayList<NavigationStep> = ArrayList()

        fun hasMultipleSteps() = steps.size > 1

        fun pushStep(op: NavigationStep) {
            steps.add(op)
        }

        fun popToStep(name: String?, inclusive: Boolean) {
            // popAllBut is the index of the last step kept. With steps a, b, c, d and name b it is
            // 1, so c and d are removed; inclusive makes it 0, leaving only a.
            val popAllBut = if (name != null) {
                steps.indexOfLast {
                    it.name == name
                } - if (inclusive) 1 else 0
            } else {
                // pop to bottom
                steps.size - 2
            }

            // A negative index removes nothing: this happens for a missing name, an inclusive pop
            // of the bottom step, or a stack with one step.
            if (popAllBut >= 0) {
                // don't pop below the beginning
                repeat(steps.size - (popAllBut + 1)) { steps.removeAt(steps.lastIndex) }
            }

        }
    }
}
