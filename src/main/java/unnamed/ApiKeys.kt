package unnamed

import de.norlalin.htd.android.lib.R

/**
 * Pages of the subscription (Deutschland-Ticket) server. The server is the aboURL of the last
 * subscription answer, else the hosting app's htd_abo_url; the page paths are resources.
 */
class ApiKeys private constructor() {

    companion object {
        private var serverUrl: String? = null

        /** The subscription server in use; setting it takes the one a subscription answer gave. */
        var aboUrl: String
            get() = serverUrl ?: string(R.string.htd_abo_url)
            set(value) {
                serverUrl = value
            }

        private fun string(res: Int): String = AppContext.getContext().getString(res)

        private fun link(pathRes: Int): String = aboUrl + string(pathRes)

        fun getOrderSubscriptionsLink(): String = link(R.string.htd_abo_path_order)

        fun getRegisterSubscriptionsLink(): String = link(R.string.htd_abo_path_register)

        fun getSubscriptionsLink(): String = link(R.string.htd_abo_path_subscriptions)

        fun getSubscriptionsProfileLink(): String = link(R.string.htd_abo_path_profile)
    }
}
