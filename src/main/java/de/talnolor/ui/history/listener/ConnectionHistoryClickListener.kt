package de.talnolor.ui.history.listener

import de.talnolor.app.ViewNavigation
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.request.BaseRequest
import de.talnolor.ui.history.adapter.HistoryAdapter

/**
 * Default click listener for connection history items.
 * Default behaviour:
 * Starts a search
 */
class ConnectionHistoryClickListener(
    private val talnolorViewNavigation: ViewNavigation
) : HistoryAdapter.OnItemClickListener<BaseRequest> {

    /**
     * Requests that are not connection request params are ignored by openConnection, so such
     * clicks do nothing.
     */
    override fun onItemClick(historyItem: HistoryItem<BaseRequest>) {
        HistoryClickActions.openConnection(talnolorViewNavigation, historyItem)
    }
}
