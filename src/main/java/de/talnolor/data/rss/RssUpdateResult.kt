package de.talnolor.data.rss

/**
 * Sealed, so a when over these three cases needs no else branch.
 */
sealed class RssUpdateResult {
    /** Posted when a download of the channels starts, until Finished or Error follows. */
    object InProgress : RssUpdateResult()

    data class Finished(val data: List<RssChannelWithItems>) : RssUpdateResult()
    data class Error(val message: CharSequence, val channelId: String? = null, val abort: Boolean = false, val autoHide: Boolean = false) : RssUpdateResult()
}
