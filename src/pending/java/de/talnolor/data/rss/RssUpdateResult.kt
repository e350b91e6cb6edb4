package de.talnolor.data.rss

/**
 * Sealed, so a when over these three cases needs no else branch.
 */
sealed class RssUpdateResult {
    object Idle : RssUpdateResult()

    data class RssUpdateFinished(val data: List<RssChannelWithItems>) : RssUpdateResult()
    data class RssUpdateError(val message: CharSequence, val channelId: String?, val abort: Boolean) : RssUpdateResult()
}
