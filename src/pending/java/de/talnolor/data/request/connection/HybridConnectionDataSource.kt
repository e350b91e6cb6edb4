package de.talnolor.data.request.connection

import de.talnolor.data.request.RecommendationFilter

class HybridConnectionDataSource (
    private val onlineSource: ConnectionRefresher,
    private val offlineSource: ConnectionRefresher
) : SingleSourceConnectionRepository(onlineSource) {

    val switcher = object : RecommendationFilter<ConnectionRequest> {
        override fun isValid(t: ConnectionRequest): Boolean {
            return offlineSource.getLocationRequest(t).isAvailable
        }

        override fun isEnabled(): Boolean {
            return dataSource == offlineSource
        }

        override fun setEnabled(enabled: Boolean) {
            dataSource = if (enabled) offlineSource else onlineSource
        }

        override fun isRecommended(t: ConnectionRequest): Boolean {
            // Offline is recommended only after the online request has finished and the offline
            // source can serve it.
            return onlineSource.getLocationRequest(t).isFinished && isValid(t)
        }

    }
    override fun getConnectionList(): RecommendationFilter<ConnectionRequest> = switcher

    override fun reset() {
        // A reset keeps the current source while offline is recommended. Otherwise it returns to
        // online before the base reset.
        if (switcher.isRecommended(connections.value)) {
            return
        }
        if (switcher.isEnabled()) {
            switcher.setEnabled(false)
        }
        super.reset()
    }
}
