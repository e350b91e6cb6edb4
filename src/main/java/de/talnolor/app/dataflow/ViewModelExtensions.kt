package de.talnolor.app.dataflow

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import de.talnolor.framework.TalnolorViewFragment

/**
 * Returns a [ViewModelProvider] bound to our Fragment which will keep its ViewModels alive when this fragment is
 * destroyed (and re-created) and delete them when this manager is destroyed.
 * The activity will only be used for the initialization.
 */
fun TalnolorViewFragment.viewModelProvider() = this.viewModelProviderWithFactory()

/**
 * Returns a [ViewModelProvider] bound to our TalnolorManager which will keep its ViewModels alive when this fragment is
 * destroyed (and re-created) and delete them when this manager is destroyed.
 * The activity will only be used for the initialization.
 */
fun TalnolorViewFragment.viewModelProviderWithFactory(
    factory: ViewModelProvider.Factory = requireActivity().defaultViewModelProviderFactory
) =
    ViewModelProvider(this.fragmentViewModelStore(), factory)


/**
 * Hex form of the identity hash code, which ignores any equals/hashCode override. An identity hash
 * of 255 gives "ff". fragmentViewModelStore uses it as the scope key, so each Fragment instance
 * gets its own key even when two fragments are equal.
 */
fun Fragment.identityHash(): String = Integer.toHexString(System.identityHashCode(this))

/**
 * Gets a [ViewModelStore] which the passed Fragment host its own ViewModels. The Fragment is also
 * tied to the [ViewModelStore] and on the Fragments destruction the owned [ViewModelStore]s
 * and its associated [androidx.lifecycle.ViewModel]s will be destroyed too. Do not rely on a specific
 * lifetime of the Fragment specific ViewModelStore since it depends on the lifetime of the parent
 * [activity.getViewModelStore] and tend to have very different lifetimes.
 */
fun Fragment.fragmentViewModelStore(activity: ComponentActivity = requireActivity()): ViewModelStore =
    activity.scopedViewModelStore(this, this.identityHash())

/**
 * Gets a [ViewModelStore] by the hosting activity which is also bound to the given [LifecycleOwner].
 * Once the lifecycle of the [LifecycleOwner] is destroyed the [ViewModelStore] will also be cleared and
 * its [androidx.lifecycle.ViewModel]s be destroyed.
 *
 * @param owner The [LifecycleOwner] who should tie its lifetime to the [ViewModelStore]'s lifetime.
 * @param scopeKey A key uniquely identifying the current [ViewModelStore] and scope.
 */
fun ComponentActivity.scopedViewModelStore(owner: LifecycleOwner, scopeKey: String): ViewModelStore =
    ViewModelProvider(this).get(ScopedViewModelHost::class.java).subscribe(owner, scopeKey)

/**
 * Gets a [ViewModelProvider] by the hosting activity which is also bound to the given [LifecycleOwner].
 * Once the lifecycle of the [LifecycleOwner] is destroyed the [ViewModelStore] will also be cleared and
 * its [androidx.lifecycle.ViewModel]s be destroyed.
 *
 * @param owner The [LifecycleOwner] who should tie its lifetime to the [ViewModelStore]'s lifetime.
 * @param scopeKey A key uniquely identifying the current [ViewModelStore] and scope.
 */
fun ComponentActivity.scopedViewModelProvider(owner: LifecycleOwner, scopeKey: String): ViewModelProvider =
    scopedViewModelProviderWithFactory(owner, scopeKey)

/**
 * Gets a [ViewModelProvider] by the hosting activity which is also bound to the given [LifecycleOwner].
 * Once the lifecycle of the [LifecycleOwner] is destroyed the [ViewModelStore] will also be cleared and
 * its [androidx.lifecycle.ViewModel]s be destroyed.
 *
 * @param owner The [LifecycleOwner] who should tie its lifetime to the [ViewModelStore]'s lifetime.
 * @param scopeKey A key uniquely identifying the current [ViewModelStore] and scope.
 * @param factory The factory which should be used to create the provider.
 */
fun ComponentActivity.scopedViewModelProviderWithFactory(
    owner: LifecycleOwner,
    scopeKey: String,
    factory: ViewModelProvider.Factory = defaultViewModelProviderFactory
): ViewModelProvider =
    ViewModelProvider(scopedViewModelStore(owner, scopeKey), factory)

/**
 * A view model of the scope [scopeKey], shared by all fragments that ask for that scope: it is got
 * lazily from the hosting activity's store of that scope, to which this fragment subscribes.
 */
inline fun <reified VM : ViewModel> Fragment.scopedViewModels(scopeKey: String): Lazy<VM> =
    lazy(LazyThreadSafetyMode.NONE) { requireActivity().scopedViewModelProvider(this, scopeKey)[VM::class.java] }
