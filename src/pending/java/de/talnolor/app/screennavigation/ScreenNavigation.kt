package de.talnolor.app.screennavigation

import android.os.Handler
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import de.talnolor.app.Navigator
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.dataflow.ScopedViewModelHost
import de.talnolor.utils.AppUtils
import unnamed.ContainerConfig
import unnamed.ContainerHelper
import unnamed.TalnolorDialog
import de.talnolor.framework.TalnolorView
import unnamed.NavigationListener
import unnamed.NavigationStack
import unnamed.ResultListener
import unnamed.StackEntry
import unnamed.StackInterceptor

class ScreenNavigation(
    private val activity: FragmentActivity,
    private val containerConfig: Map<Navigator.Container, ContainerConfig>,
    private val showStackInterceptors: List<StackInterceptor>,
    private val navigationListener: List<NavigationListener>,
    containerBuilder: StackEntry.() -> Unit
) : Navigator {

    private val fragmentManager = activity.supportFragmentManager

    // Container bound to the root navigation stack
    private var rootEntry = StackEntry(null, containerConfig.keys).apply(containerBuilder)

    // The selected main navigation stack
    override var currentStack: NavigationStack? = null

    // The navigation stack being selected on back button press
    override var homeStack: NavigationStack? = null

    // Gather the state for each main navigation stack, i.e. the list of StackEntry objects
    private val stackStates = mutableMapOf<NavigationStack, StackState>()

    // Applies container changes
    private val containerHelper = ContainerHelper(fragmentManager, containerConfig)

    // Handles updates to containers in batches
    private var updatePending = false
    /**
     * Posted updates run on the looper of the thread that constructs this class.
     */
    private val handler = Handler()

    /**
     * Starts disabled. While disabled, back presses go to other callbacks or the activity's
     * default handling.
     */
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() = goBack()
    }

    /**
     * ScopedViewModelHost comes from the activity's ViewModelProvider, so one instance is shared
     * per activity and survives configuration changes.
     */
    private val changeListeners = listOf<ResultListener>(
        FragmentResultManager,
        ViewModelProvider(activity).get(ScopedViewModelHost::class.java)
    )

    init {
        activity.onBackPressedDispatcher.addCallback(backCallback)
    }

    /**
     * The entry is added at once and containers change on the posted update. Without a current
     * stack state the entry is dropped.
     */
    override fun changeView(tag: String?, action: StackEntry.() -> Unit) {
        postUpdate {
            val entry = StackEntry(tag, containerConfig.keys).apply(action)
            stackStates[currentStack]?.addEntry(entry)
        }
    }

    override fun navigate(next: TalnolorView, stack: NavigationStack?, type: Int) {
        if (stack != null) {
            // Switching first puts the screen on the new stack. If an interceptor handles the
            // switch, the screen lands on the current stack instead.
            showStack(stack)
        }
        showScreen(next, type)
    }

    override fun showDialog(dialog: TalnolorView) {
        // popBackStack, getCurrentScreen and hasBackStack find the dialog through this "dialog"
        // tag.
        dialog.show(fragmentManager, "dialog")
        backCallback.isEnabled = true
        dialog.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                // Recheck once the dialog is gone so back handling reflects the remaining stacks.
                backCallback.isEnabled = hasBackStack()
            }
        })
    }

    override fun popBackStack(tag: String?, inclusive: Boolean) {
        val dialog = fragmentManager.findFragmentByTag("dialog")
        // A showing dialog takes priority: it is closed and the stack entries stay untouched.
        if (dialog != null) {
            // Dismiss the dialog
            (dialog as? TalnolorDialog)?.dismiss()
            fragmentManager.c0()
            backCallback.isEnabled = hasBackStack()
        } else {
            postUpdate {
                stackStates[currentStack]?.let { state ->
                    when {
                        // Pop the back stack of the current navigation stack
                        state.hasMultipleEntries() -> state.popTo(tag, inclusive)
                        // Navigate to home stack
                        tag == null && currentStack != homeStack -> homeStack?.let(this@ScreenNavigation::showStack)
                        // Home stack without current screen
                        else -> Unit
                    }
                }
            }
        }
    }

    override fun showStack(stack: NavigationStack) {
        // Skip switching the stack if any interceptor has handled the call
        if (showStackInterceptors.any { it.intercept(activity, this, stack) }) return

        postUpdate {
            val previousStack = currentStack
            currentStack = stack
            val stackState: StackState? = stackStates[stack]
            val states = stackState?.entries
            if (states.isNullOrEmpty()) {
                // Create a new stack state
                stackStates[stack] = StackState()
                // Entries added through changeView during populate are already in this new state,
                // because postUpdate runs its block immediately.
                stack.populate(activity, this)
                // Fall back to previously selected stack if no entries were added to the requested stack
                val finalStates = stackStates[currentStack]?.entries
                if (finalStates.isNullOrEmpty()) {
                    // The empty state created above stays in stackStates, so a later showStack
                    // populates it again.
                    currentStack = previousStack ?: homeStack
                }
            }
        }
    }

    override fun showScreen(next: TalnolorView, type: Int) {
        // Type 12 clears the current stack before the screen is shown
        if (type == 12) {
            postUpdate {
                // Runs before changeView below, so the new screen becomes the only entry. The
                // clear also happens when the screen opens as a tablet dialog.
                stackStates[currentStack]?.entries?.clear()
            }
        }

        if (AppUtils.isTabletLayout && next.showsDialogOnTablets()) {
            showDialog(next)
        } else {
            changeView {
                bind {
                    Navigator.Binding.Screen(next)
                }
            }
        }
    }

    override fun notifyNavigationListeners() {
        navigationListener.forEach { it.onNavigationChanged() }
    }

    override fun getCurrentScreen(ignoreDialog: Boolean): TalnolorView? {
        if (!ignoreDialog) {
            val dialog = fragmentManager.findFragmentByTag("dialog")
            if (dialog is TalnolorView) {
                return dialog
            }
        }
        return findVisibleScreen(Navigator.Container.MAIN)
    }

    fun hasBackStack() = currentStack != homeStack || // Not home stack
            stackStates[currentStack]?.hasMultipleEntries() == true || // More than one element in the current navigation stack
            fragmentManager.findFragmentByTag("dialog") != null // The dialog is showing

    /**
     * 0 when no stack is selected or the stack has no state yet.
     */
    fun getStackSize() = stackStates[currentStack]?.entries?.size ?: 0

    override fun findVisibleScreen(container: Navigator.Container) =
        containerConfig[container]?.let {
            // Null when the container is not configured, holds no TalnolorView, or is not visible.
            fragmentManager.findFragmentById(it.containerId) as? TalnolorView
        }?.takeIf { it.isVisible }

    fun notifyListeners() {
        // Collect all screens in the container structure
        val screenEntries = stackStates.values
            .map { s ->
                s.entries
                    .map { entry ->
                        entry.bindings
                            .values
                            .mapNotNull { (it as? Navigator.Binding.Screen)?.screen }
                    }
                    .flatten()
            }
            .flatten()
            .plus(rootEntry.bindings.values.mapNotNull { (it as? Navigator.Binding.Screen)?.screen })
        // Pass the current screens to the data flow hosts
        changeListeners.forEach { listener ->
            listener.onScreensChanged(screenEntries)
        }
    }

    fun <ReturnType> postUpdate(block: () -> ReturnType): ReturnType {
        // The block runs immediately. Only the container update is deferred, and updatePending
        // limits it to one posted callback however many calls come first.
        val result = block()
        // Apply all changes made until the next frame at once
        if (!updatePending) {
            updatePending = true
            handler.post {
                // Cleared before the update so that calls made by listeners during it schedule a
                // fresh update.
                updatePending = false
                containerHelper.update(collectContainers()) {
                    navigationListener.forEach { it.onNavigationChanged() }
                    notifyListeners()
                }
                backCallback.isEnabled = hasBackStack()
            }
        }
        return result
    }

    fun collectContainers() = mutableMapOf<Navigator.Container, Navigator.Binding>()
        .also { map ->
            (listOf(rootEntry) + stackStates[currentStack]?.entries.orEmpty())
                // Collect from top to bottom
                .takeLastWhile { entry ->
                    // Prefer bindings in the topmost stack entry
                    entry.bindings.forEach { (key, value) ->
                        if (!map.containsKey(key)) {
                            map[key] = value
                        }
                    }
                    // Stop once every container is bound
                    map.size < containerConfig.size
                }
        }

    class StackState {

        val entries = mutableListOf<StackEntry>()

        fun hasMultipleEntries() = entries.size > 1

        /**
         * Removes all entries above the topmost entry with the given tag,
         * or the topmost entry if no tag is given
         *
         * @param tag       the tag of the entry
         * @param inclusive whether to remove the entry with the given tag as well
         */
        fun popTo(tag: String?, inclusive: Boolean) {
            val index = if (tag != null) {
                // Example: entries A,B,C,D. popTo("B", false) gives index 1 and removes C and D.
                // popTo("B", true) gives 0 and leaves A. No tag gives 2 and removes D.
                entries.indexOfLast { it.tag == tag } - if (inclusive) 1 else 0
            } else entries.size - 2
            // A negative index, as for an unknown tag, removes nothing.
            if (index >= 0) repeat(entries.size - (index + 1)) { entries.removeAt(entries.lastIndex) }
        }

        /**
         * Adds a [StackEntry] to this [NavigationStack]
         */
        fun addEntry(op: StackEntry) {
            entries.add(op)
        }

    }

    companion object

}
