/*
 * Keeps one tariff result, posted from any thread, and derives the screen's tariff info, entries,
 * hints and link fields from it. No derived value emits until postResult has delivered a first
 * pair.
 */
package de.talnolor.ui.planner.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.tariff.TariffInfoBoxGroupDefinition
import de.talnolor.tariff.TariffList

class TariffViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Info and entries travel as one pair, so hints that read both always see values from the same
     * post.
     */
    private val tariffResultSource = MutableLiveData<Pair<TariffList?, List<TariffInfoBoxGroupDefinition>?>>()

    val tariffInfo: LiveData<TariffList?> = tariffResultSource.map { it.first }
    val tariffEntries: LiveData<List<TariffInfoBoxGroupDefinition>?> = tariffResultSource.map { it.second }

    /**
     * True only for a non-null, non-empty group list while the tariff info requests boxes in
     * details; null info gives false.
     */
    val showNoEntriesHint: LiveData<Boolean> = tariffResultSource.map {
        val groups = it.second
        groups != null && groups.isNotEmpty() && it.first?.showTariffInfoBoxesInDetails == true
    }

    val primaryLink = tariffInfo.map { it?.externalLink }
    val secondaryLink = tariffInfo.map { it?.overviewActionExternalLink }
    val tertiaryLink = tariffInfo.map { it?.getSecondaryLink() }
    val isTertiaryLinkValid = tariffInfo.map { it?.getSecondaryLink().isTicketLink() }
    val tertiaryLinkText = tariffInfo.map { it?.getSecondaryLink()?.text ?: "" }
    val isSecondaryLinkValid = tariffInfo.map { it?.overviewActionExternalLink.isTicketLink() }
    val secondaryLinkText = tariffInfo.map { it?.overviewActionExternalLink?.text ?: "" }
    val isAltLinkValid = tariffInfo.map { it?.getPrimaryLink()?.isTicketLink() }
    val primaryLinkText = tariffInfo.map { it?.externalLink?.text ?: "" }
    val hasDetailsLink = tariffInfo.map { it?.quickActionExternalLink != null }

    /**
     * The overview tariff list shows while the tariff info has an active overview tariff.
     */
    val isTariffListVisible: LiveData<Boolean> = tariffInfo.map { it?.hasActiveOverviewTariff() == true }

    /**
     * A null entry list gives false; only an empty but present list, with an active overview
     * tariff, shows the hint.
     */
    val showEmptyTariffHint: LiveData<Boolean> = tariffResultSource.map {
        val entries = it.second
        it.first?.hasActiveOverviewTariff() == true && entries != null && entries.isEmpty()
    }

    /**
     * postValue delivers on the main thread; of several posts before it runs, only the last
     * arrives.
     */
    fun postResult(tariffInfo: TariffList?, entries: List<TariffInfoBoxGroupDefinition>?) {
        tariffResultSource.postValue(Pair(tariffInfo, entries))
    }

}
