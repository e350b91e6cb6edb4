/*
 * Publishes the connection and request for the tariff info-box list. When a connection asks for a
 * tariff reload and is not yet updated, it refreshes the connection online in viewModelScope and
 * exposes a loading flag meanwhile. A refreshed connection replaces the published pair only if no
 * newer pair was set in the meantime.
 */
package de.talnolor.tariff

import android.annotation.SuppressLint
import android.content.Context
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.talnolor.data.Connection
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.connection.ConnectionRequestFactory
import de.talnolor.utils.concurrency.ControlledRunner
import kotlinx.coroutines.launch

@SuppressLint("NullSafeMutableLiveData")
class TariffInfoBoxListViewModel : ViewModel() {

    private val connectionParams = MutableLiveData<Pair<Connection?, ConnectionRequest?>>()

    val connectionAndRequestParams: LiveData<Pair<Connection?, ConnectionRequest?>> = connectionParams

    private val loading = MutableLiveData(false)

    val isUpdatingTariffs: LiveData<Boolean> = loading

    private val runner = ControlledRunner<Connection?>()

    fun setConnectionAndRequestParams(
        context: Context,
        connection: Connection?,
        requestParams: ConnectionRequest?,
    ) {
        val params = Pair(connection, requestParams)
        connectionParams.value = params

        if (connection != null && !connection.isTariffDataUpdated && connection.getTariff()?.reloadTariffs == true) {
            viewModelScope.launch {
                loading.value = true

                val updatedConnection = runner.cancelPreviousThenRun {
                    ConnectionRequestFactory.createOnline(context)
                        .refreshConnection(connection, null, null)
                        .getOrNull()
                }

                // Reached once the runner returns, including when the refresh yields null.
                loading.value = false

                // The identity check is against the exact Pair created by this call. A later call,
                // even one with equal values, therefore counts as newer, and this stale result is
                // dropped.
                if (updatedConnection != null && connectionParams.value === params) {
                    connectionParams.value = Pair(updatedConnection, requestParams)
                }
            }
        }
    }
}
