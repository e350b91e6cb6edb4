/*
 * Supplies a view model for station table request parameters, built on a RequestState data source.
 * A Scope names both the store key and the data source. lazyViewModel defers creation until first
 * read, then resolves the view model from a store that the activity keeps for this fragment under
 * the scope's key.
 */
package de.talnolor.ui.viewmodel

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import de.talnolor.app.dataflow.scopedViewModelStore
import de.talnolor.data.request.RequestState
import de.talnolor.data.request.stationtable.DepartureRequestStore
import de.talnolor.data.request.stationtable.StationTableRequest
import kotlinx.serialization.Serializable

class StationTableRequestParamsViewModel internal constructor(dataSource: RequestState<StationTableRequest>) :
    RequestParamsViewModel<StationTableRequest>(dataSource) {
    /**
     * Builds a fresh StationTableRequest from the receiver.
     */
    override fun StationTableRequest.withParams() = StationTableRequest(this)

    @Serializable
    sealed class Scope {
        abstract val key: String
        abstract val dataSource: RequestState<StationTableRequest>

        @Serializable
        object CurrentGlobalRequest : Scope() {
            private val globalRequestParamsKey = "de.talnolor.global.currentrequestparams"
            private val requestParams = DepartureRequestStore.instance
            override val key: String
                get() = globalRequestParamsKey
            // Narrowing the declared type requires DepartureRequestStore to be a
            // RequestState<StationTableRequest>.
            override val dataSource: DepartureRequestStore
                get() {
                    return requestParams
                }
        }
    }

    companion object {
        fun lazyViewModel(fragment: Fragment, scopeProvider: () -> StationTableRequestParamsViewModel.Scope) =
            lazy {
                // The provider runs on the first read of the lazy, not at declaration.
                val key = scopeProvider().key
                fragment.createViewModelLazy(StationTableRequestParamsViewModel::class,
                    { fragment.requireActivity().scopedViewModelStore(fragment, key) },
                    factoryProducer = {
                        Factory(fragment) {
                            // The factory runs only when the store has no instance yet, so the
                            // provider is asked again for the data source.
                            StationTableRequestParamsViewModel(
                                scopeProvider().dataSource
                            )
                        }
                    }).value
            }
    }
}
