package de.talnolor.data.request.connection

import de.talnolor.data.request.RecommendationFilter

class HybridConnectionDataSource (
    private val onlineSource: ConnectionRefresher,
    private val offlineSource: ConnectionRefresher
) : SingleSourceConnectionRepository(onlineSource) {

    val switcher = object : RecommendationFilter<ConnectionRequest> {
        override fun isValid(t: ConnectionRequest): Boolean {
            return offlineSource.getLocationRequest(t).isSuccess
        }

        override fun isEnabled(): Boolean {
            return dataSource == offlineSource
        }

        override fun setEnabled(enabled: Boolean) {
            dataSource = if (enabled) offlineSource else onlineSource
        }

        override fun isRecommended(t: ConnectionRequest): Boolean {
            // Offline is recommended only when the online source reports an error (such as a
            // device without network) and the offline source can serve the request.
            return onlineSource.getLocationRequest(t).hasError() && isValid(t)
        }

    }
    override fun getConnectionList(): RecommendationFilter<ConnectionRequest> = switcher

    override fun reset() {
        // A reset keeps the current source while offline is recommended. Otherwise it returns to
        // online before the base reset.
        if (!switcher.isRecommended(connections.value) && switcher.isEnabled()) {
            switcher.setEnabled(false)
        }
        super.reset()
    }
}
