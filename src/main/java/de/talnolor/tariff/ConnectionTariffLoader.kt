/*
 * Holds the tariff list of one connection as LiveData, built once from the connection's tariff at
 * construction. update() fetches the connection online again only when its tariff asks for a
 * reload, stores the new tariff on the connection and rebuilds the list. The base update runs on
 * every path.
 */
package de.talnolor.tariff

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.Connection
import de.talnolor.data.request.connection.ConnectionRequestFactory
import kotlinx.coroutines.launch

class ConnectionTariffLoader(
    lifecycleOwner: LifecycleOwner,
    context: Context,
    private val connection: Connection
) : TariffLoaderImpl(context, lifecycleOwner, connection.getTariff()) {
    private val tariffs: LiveData<TariffList?> = MutableLiveData(
        TariffConverter.buildTariffResult(context, connection.getTariff(), false, connection)
    )

    override fun getTariffList(): LiveData<TariffList?> {
        return tariffs
    }

    override fun update() {
        connection.getTariff()?.takeIf { it.reloadTariffs }?.let {
            lifecycleOwner.lifecycleScope.launch {
                loadingState.value = true
                val result =
                    ConnectionRequestFactory.createOnline(context).refreshConnection(connection, null, null)
                // A failed or empty refresh leaves the connection and the list unchanged, but
                // super.update() still runs.
                result.getOrNull()?.let {
                    connection.setTariff(it.getTariff())
                    (tariffs as MutableLiveData<TariffList?>).value =
                        TariffConverter.buildTariffResult(context, connection.getTariff(), false, connection)
                }
                super.update()
            }
        } ?: run {
            super.update()
        }
    }
}
