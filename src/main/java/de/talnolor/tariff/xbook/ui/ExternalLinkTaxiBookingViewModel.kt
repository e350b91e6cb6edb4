/*
 * Backs a taxi booking screen that searches for a connection and offers the external link from its
 * tariff. ConnectionSearchListener passes request parameters to startConnectionSearch. That method
 * loads connections online and takes the external link from the first connection's first tariff
 * definition. It publishes that link through externalLink, and tariff, connection and
 * hasConnection are derived from it. loadingConnection is true while a search runs, errors arrive
 * as one-shot events on errorLoadingConnection, and callExternalLink opens the link held at the
 * time.
 */
package de.talnolor.tariff.xbook.ui

import de.talnolor.utils.runOnUiThread
import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.android.R
import de.talnolor.app.ConfigAccessor
import de.talnolor.app.ViewNavigation
import de.talnolor.data.DateTimeValue
import de.talnolor.data.request.RequestState
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.connection.ConnectionRequestFactory
import de.talnolor.planner.PlannerActionsBase
import de.talnolor.proxy.datetime.DateTimeProvider
import de.talnolor.tariff.ExternalLink
import de.talnolor.tariff.TariffConverter
import de.talnolor.tariff.TariffLinks
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent
import de.talnolor.utils.livedata.setEvent
import kotlinx.coroutines.launch

class ExternalLinkTaxiBookingViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Starts with a default ExternalLink, not null; tariff, connection and hasConnection follow it
     * through map, so each link stored here updates all three.
     */
    val externalLink: MutableLiveData<ExternalLink> = MutableLiveData(ExternalLink())
    val tariff = externalLink.map { it?.tariffDefinition }
    val connection = externalLink.map { it?.connection }
    val conReqParams = RequestState(ConnectionRequest(null, null, null)) { ConnectionRequest(it) }
    val hasConnection = connection.map { it != null }
    val loadingConnection = MutableLiveData(false)

    private val _errorLoadingConnection = MutableLiveData<Event<Int>>()
    val errorLoadingConnection: LiveData<Event<Int>>
        get() = _errorLoadingConnection

    /**
     * Keeps the date only in memory; startConnectionSearch copies it into the request, so it must
     * be set before a search starts.
     */
    val dateTimeData: DateTimeProvider = object : DateTimeProvider {
        private var date: DateTimeValue? = null

        override fun getDate(): DateTimeValue? = date

        override fun setDate(date: DateTimeValue?) {
            this.date = date
        }
    }

    fun callExternalLink(activity: Activity, screenNavigation: ViewNavigation) {
        externalLink.value?.let {
            TariffLinks.openLink(activity, it, screenNavigation, null)
        }
    }

    fun startConnectionSearch(requestParams: ConnectionRequest) {
        viewModelScope.launch {
            requestParams.setRequestVariant(ConfigAccessor.getInstance().getString("XBOOK_TAXI_BOOKING_REQ_VARIANT"))
            requestParams.setDate(dateTimeData.date)
            val dataSource = ConnectionRequestFactory.createOnlineDataSource(getApplication<Application>())
            loadingConnection.value = true
            // Only the connection at index 0 is used; a failed load or a result with
            // connectionCount 0 gives null here.
            val firstConnection = dataSource.loadConnections(requestParams).getOrNull()
                    ?.takeIf { it.connectionCount > 0 }
                    ?.getConnection(0)
            // A found connection counts as success even if it offers no external link
            val result = firstConnection?.let { foundConnection ->
                TariffConverter.buildTariffResult(getApplication<Application>(), foundConnection.getTariff(), false, foundConnection)
                        .tariffGroups.firstOrNull()
                        ?.tariffDefinitions?.firstOrNull()
                        ?.externalLink
                        ?.apply {
                            // Attaching the connection makes the connection and hasConnection
                            // values reflect it once the link is stored.
                            this.connection = foundConnection
                            this.requestParams = requestParams
                        }
                        ?.let { externalLink.value = it }
                // The request parameters are stored even when the tariff offers no external link.
                conReqParams.updateValue(requestParams)
            }
            // Example: connectionCount 0 makes firstConnection null, so result is null and
            // haf_no_connection is emitted.
            if (result == null) {
                _errorLoadingConnection.setEvent(R.string.haf_no_connection)
            }
            // Reset after both the success and the error branch.
            loadingConnection.value = false
        }
    }

    /**
     * Inner class, so it can reach the private error LiveData and startConnectionSearch of the
     * owning ViewModel.
     */
    inner class ConnectionSearchListener : PlannerActionsBase.RequestCallback {

        override fun onRequestSucceeded(requestParams: ConnectionRequest, cancelable: Boolean) {
            runOnUiThread {
                startConnectionSearch(requestParams)
            }
        }

        override fun onRequestFailed(requestParams: ConnectionRequest, errorCode: String?) {
            // Uses postEvent because this callback, unlike onRequestSucceeded, is not switched to
            // the UI thread first.
            _errorLoadingConnection.postEvent(R.string.haf_error_code_CGI_FAIL)
        }
    }
}
