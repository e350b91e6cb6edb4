/*
 * Provides a view model that serves ConnectionRequest objects from a RequestState, together with
 * the Scope types that pick which state and which store key it uses. lazyViewModel resolves the
 * scope only on first access and uses its key to pick a view model store for the fragment. A new
 * view model is built there only when the store has none for that class. A Local scope starts from
 * its own serializable request, while CurrentGlobalRequest shares ConnectionRequestHolder under a
 * fixed key.
 */
package de.talnolor.ui.viewmodel

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import de.talnolor.app.dataflow.scopedViewModelStore
import de.talnolor.data.request.RequestState
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.connection.ConnectionRequestHolder
import de.talnolor.utils.ConnectionRequestParamsAsStringSerializer
import kotlinx.serialization.Serializable

/**
 * RequestParamsViewModel for ConnectionRequest.
 *
 * Can be attached to any data source and dynamically return a request based on current params
 */
class ConnectionRequestParamsViewModel(
    dataSource: RequestState<ConnectionRequest>
) : RequestParamsViewModel<ConnectionRequest>(dataSource) {
    /**
     * Each request handed out is a new ConnectionRequest built from the receiver.
     */
    override fun ConnectionRequest.withParams(): ConnectionRequest {
        return ConnectionRequest(this)
    }

    @Serializable
    sealed class Scope {
        abstract val dataSource: RequestState<ConnectionRequest>
        abstract val scopeKey: String

        /**
         * The request is serialized through ConnectionRequestParamsAsStringSerializer, so a Local
         * scope is described only by its key and that request.
         */
        @Serializable
        class Local(
            override val scopeKey: String,
            @Serializable(with = ConnectionRequestParamsAsStringSerializer::class)
            private val initialValue: ConnectionRequest
        ) : Scope() {
            // a new state holding a copy of the initial value on every access
            override val dataSource: RequestState<ConnectionRequest>
                get() = RequestState(initialValue) { ConnectionRequest(it) }
        }


        @Serializable
        object CurrentGlobalRequest : Scope() {
            private val currentRequestParamsKey: String = "de.talnolor.global.currentrequestparams"
            private val currentRequestSource = ConnectionRequestHolder

            /**
             * The type is narrowed to ConnectionRequestHolder, so every view model using this
             * scope reads the same holder object.
             */
            override val dataSource: ConnectionRequestHolder = currentRequestSource
            override val scopeKey: String = currentRequestParamsKey
        }
    }

    companion object {
        fun lazyViewModel(fragment: Fragment, scopeProvider: () -> Scope): Lazy<ConnectionRequestParamsViewModel> =
            lazy {
                // scopeProvider is called again inside the factory for the data source, so it
                // should return a scope with the same key both times.
                val scopeKey = scopeProvider().scopeKey
                // The store is looked up by fragment and scope key, so view models are reused per
                // key rather than per fragment instance.
                fragment.createViewModelLazy(
                    ConnectionRequestParamsViewModel::class,
                    storeProducer = { fragment.requireActivity().scopedViewModelStore(fragment, scopeKey) },
                    factoryProducer = {
                        RequestParamsViewModel.Factory(fragment) { ConnectionRequestParamsViewModel(scopeProvider().dataSource) }
                    }
                ).value
            }
    }
}
