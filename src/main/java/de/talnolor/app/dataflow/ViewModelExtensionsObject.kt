package de.talnolor.app.dataflow

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import de.talnolor.framework.TalnolorViewFragment

/**
 * The view model scoping helpers of ViewModelExtensions.kt for callers that name them through the
 * class (Java, and Kotlin code that does not use the extension form).
 */
object ViewModelExtensions {

    @JvmStatic
    fun viewModelProvider(fragment: TalnolorViewFragment): ViewModelProvider = fragment.viewModelProvider()

    /** A provider for view models that live as long as the fragment's own scoped store, built by the factory. */
    @JvmStatic
    fun createProvider(fragment: Fragment, factory: ViewModelProvider.Factory): ViewModelProvider =
        ViewModelProvider(fragment.fragmentViewModelStore(), factory)

    /** A key unique to this fragment instance, used as its view model scope name. */
    @JvmStatic
    fun identityHash(fragment: Fragment): String = fragment.identityHash()

    @JvmStatic
    fun scopedViewModelStore(activity: ComponentActivity, owner: LifecycleOwner, scopeKey: String): ViewModelStore =
        activity.scopedViewModelStore(owner, scopeKey)

    @JvmStatic
    fun scopedViewModelProvider(activity: ComponentActivity, owner: LifecycleOwner, scopeKey: String): ViewModelProvider =
        activity.scopedViewModelProvider(owner, scopeKey)
}
