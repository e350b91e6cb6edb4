/*
 * Returns true when push flag 16 is set and either empty groups are shown or at least one RSS
 * channel is present.
 */
package de.talnolor.ui.notification.viewmodel

import de.talnolor.app.AppConfig
import de.talnolor.data.rss.RssChannelWithItems

internal object RssFlagFilter : ((List<RssChannelWithItems>) -> Boolean) {
    override fun invoke(input: List<RssChannelWithItems>) = AppConfig.getInstance().isPushFlagSet(16)
            && (AppConfig.getInstance().isPushShowEmptyGroups() || input.isNotEmpty())
}
