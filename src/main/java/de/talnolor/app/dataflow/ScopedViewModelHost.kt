/*
 * Shares one ViewModelStore among all owners that subscribe with the same scope key, and clears
 * that store once its last owner leaves. Non-TalnolorViewFragment owners leave through
 * unsubscribe, which an ON_DESTROY observer calls. Fragment owners are pruned in onItemsChanged
 * when hasNoLivingAncestor reports them dead. The public methods are synchronized on the host, and
 * onCleared clears every remaining store when the host itself is cleared.
 */
package de.talnolor.app.dataflow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import de.talnolor.framework.TalnolorViewFragment

internal class ScopedViewModelHost : ViewModel(), ItemsConsumer {

    private val scopes = mutableMapOf<String, Scope>()

    @Synchronized
    override fun onItemsChanged(livingObservers: Collection<TalnolorViewFragment>) {
        // For each scope the dead owners are removed first, and then the scope is dropped with its
        // store cleared if none remain. For example, a scope with one dead owner and one living
        // owner loses the dead owner but keeps its store.
        scopes.entries.removeAll { (_, scope) ->
            scope.owners.removeAll { owner ->
                owner.hasNoLivingAncestor(livingObservers)
            }
            if (scope.owners.isEmpty()) {
                scope.store.clear()
            }
            scope.owners.isEmpty()
        }
    }

    @Synchronized
    fun subscribe(owner: LifecycleOwner, scopeKey: String): ViewModelStore {
        // The first subscribe for a key creates the scope and its empty store.
        val scope = scopes.getOrPut(scopeKey) { Scope() }
        val added = scope.owners.add(owner)
        // Only non-TalnolorViewFragment owners are released on ON_DESTROY; fragments are released
        // through onItemsChanged. The added check keeps a repeated subscribe from adding a second
        // observer.
        if (added && owner !is TalnolorViewFragment) {
            owner.lifecycle.addObserver(LifecycleScopedSubscriber(owner, scopeKey))
        }
        return scope.store
    }

    inner class LifecycleScopedSubscriber(
        val owner: LifecycleOwner,
        val scope: String
    ) : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            unsubscribe(owner, scope)
        }
    }

    @Synchronized
    fun unsubscribe(owner: LifecycleOwner, scopeKey: String) {
        // An unknown key is ignored. The scope and its store go only when the last owner leaves.
        scopes[scopeKey]?.apply {
            owners.remove(owner)
            if (owners.isEmpty()) {
                store.clear()
                scopes.remove(scopeKey)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Each store is cleared before the map is emptied, so no scope's view models are left
        // uncleared.
        scopes.forEach { (_, scope) ->
            scope.store.clear()
        }
        scopes.clear()
    }

    data class Scope(
        val owners: MutableSet<LifecycleOwner> = mutableSetOf(),
        val store: ViewModelStore = ViewModelStore()
    )
}
