package de.talnolor.app

import androidx.fragment.app.Fragment
import de.talnolor.app.screennavigation.NavigationStep
import de.talnolor.app.screennavigation.ScreenNavigationTarget
import de.talnolor.framework.TalnolorViewFragment

/**
 * The app's screen navigation: stacks of screens (one per top-level navigation target) whose steps
 * say which screen each container of the activity shows. [de.talnolor.app.screennavigation.ScreenNavigator]
 * implements it.
 *
 * Screens are added with flags; 12 drops the steps of the current stack first (the new screen
 * becomes its root), any other value (callers use 7) puts the screen on top.
 */
interface ViewNavigation {

    /** The containers of the activity that a navigation step can fill. */
    enum class ContainerId {
        MAIN
    }

    /**
     * What a container shows in a navigation step: a screen, or any fragment (an old-framework
     * TalnolorView is a DialogFragment).
     */
    sealed class ContainerState {
        class Shown(val fragment: Fragment) : ContainerState()
        object Hidden : ContainerState()
    }

    /** Switches to the stack (populating it when empty), unless an interceptor takes the switch. */
    fun showStack(stack: ScreenNavigationTarget)

    fun showStack(stack: ScreenNavigationTarget, skipInterceptors: Boolean)

    /** Tells the navigation listeners that a navigation has been carried out. */
    fun notifyNavigated()

    /** The stack that the navigation returns to when the current stack is left by going back. */
    fun getTargetStack(): ScreenNavigationTarget?

    fun setTargetStack(stack: ScreenNavigationTarget?)

    /**
     * Makes the stack the one that going back ends on, before an activity that is started for one
     * task (a link, a stop picker) shows its first screen on it.
     */
    fun setupNavigation(stack: ScreenNavigationTarget) = setTargetStack(stack)

    fun getCurrentStack(): ScreenNavigationTarget?

    fun setCurrentStack(stack: ScreenNavigationTarget?)

    /** Shows the screen in the main container of the current stack. */
    fun replaceScreen(next: TalnolorViewFragment, flags: Int)

    /** Shows the screen in the main container of the given stack (switching to it first). */
    fun replaceScreenWithStack(next: TalnolorViewFragment, stack: ScreenNavigationTarget?, flags: Int)

    /**
     * Goes back to the step of that name (null: one step back; at the bottom of a stack, to the
     * target stack); with [inclusive], that step is removed as well.
     */
    fun popToStep(name: String?, inclusive: Boolean)

    /** Adds a step of that name whose container states [action] sets. */
    fun changeView(name: String? = null, action: NavigationStep.() -> Unit)

    /** The screen shown in the main container, or null. */
    fun getMainScreen(): TalnolorViewFragment?

    /** The screen visible in that container, or null. */
    fun findVisibleScreen(container: ContainerId): TalnolorViewFragment?

    /** The screen shown in the main container, under the name that the screens use. */
    fun getCurrentScreen(): TalnolorViewFragment? = getMainScreen()

    /** Shows the screen (see [replaceScreen]); callers name this showScreen, pushScreen, navigate, navigateTo, show, showView. */
    fun showScreen(next: TalnolorViewFragment, flags: Int) = replaceScreen(next, flags)

    fun showScreen(next: TalnolorViewFragment, stack: ScreenNavigationTarget?, flags: Int) =
        replaceScreenWithStack(next, stack, flags)

    fun pushScreen(next: TalnolorViewFragment, flags: Int) = replaceScreen(next, flags)

    fun pushScreen(next: TalnolorViewFragment, stack: ScreenNavigationTarget?, flags: Int) =
        replaceScreenWithStack(next, stack, flags)

    fun pushScreenFrom(next: TalnolorViewFragment, stack: ScreenNavigationTarget?, flags: Int) =
        replaceScreenWithStack(next, stack, flags)

    fun openScreen(next: TalnolorViewFragment, stack: ScreenNavigationTarget?, flags: Int) =
        replaceScreenWithStack(next, stack, flags)

    fun navigate(next: TalnolorViewFragment, flags: Int) = replaceScreen(next, flags)

    fun navigateTo(next: TalnolorViewFragment, flags: Int) = replaceScreen(next, flags)

    fun navigateTo(next: TalnolorViewFragment, stack: ScreenNavigationTarget?, flags: Int) =
        replaceScreenWithStack(next, stack, flags)

    fun navigateForResult(next: TalnolorViewFragment, flags: Int) = replaceScreen(next, flags)

    fun show(next: TalnolorViewFragment, flags: Int) = replaceScreen(next, flags)

    fun showView(next: TalnolorViewFragment, flags: Int) = replaceScreen(next, flags)

    fun showView(next: TalnolorViewFragment, stack: ScreenNavigationTarget?, flags: Int) =
        replaceScreenWithStack(next, stack, flags)

    /** Switches to the stack of that navigation target. */
    fun navigate(stack: ScreenNavigationTarget) = showStack(stack)

    /** One step back; callers name this goBack, popBack and navigateBack. */
    fun goBack() = popToStep(null, false)

    fun navigateBack() = popToStep(null, false)

    fun popBack() = popToStep(null, false)

    /** Back to the step of that name, which stays. */
    fun popTo(name: String?) = popToStep(name, false)

    /** The main stack (see [getTargetStack]), under the name that the activity uses. */
    fun getRootStack(): ScreenNavigationTarget? = getTargetStack()

    fun setRootStack(stack: ScreenNavigationTarget?) = setTargetStack(stack)

    /** Adds a step (see [changeView]). */
    fun navigateWith(name: String?, action: NavigationStep.() -> Unit) = changeView(name, action)

    /** The screen visible in that container (see [findVisibleScreen]). */
    fun getScreenAt(container: ContainerId): TalnolorViewFragment? = findVisibleScreen(container)

    /** Removes the steps above the step of that name. */
    fun removeStacksAbove(name: String?) = popToStep(name, false)
}
