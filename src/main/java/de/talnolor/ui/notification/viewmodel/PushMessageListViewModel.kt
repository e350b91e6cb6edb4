/*
 * Exposes one push subscription and its received messages to a screen as LiveData. The bundle
 * supplies the subscription id and kind, and the kind picks which PushRepository stream is
 * observed. That single stream feeds every other property through map chains, so all derived
 * values refresh together when the repository emits. The alert text joins four of those derived
 * texts through a MediatorLiveData. markAllMessagesRead marks events read through the repository
 * on the IO dispatcher and then posts an app event.
 */
package de.talnolor.ui.notification.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.AppEvents
import de.talnolor.data.BaimAware
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.data.push.PushEventSource
import de.talnolor.data.push.PushRepository
import de.talnolor.proguard.Keep
import de.talnolor.ui.notification.screen.PushMessageListScreen.AboType
import de.talnolor.ui.notification.screen.PushSettingsViews
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.ConnectionOptionDescriptionProvider
import de.talnolor.utils.PushUtils
import de.talnolor.utils.livedata.BitOperationLiveData
import de.talnolor.utils.viewmodel.BundledAndroidViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import de.talnolor.utils.nullToEmpty

@Keep
class PushMessageListViewModel(application: Application, bundle: Bundle) :
    BundledAndroidViewModel(application, bundle) {

    private val aboId: String = bundle.getString("de.talnolor.ui.notification.screen.PushMessageListScreen.aboId", "")
    /**
     * A missing type falls back to REGION_PUSH, but a string matching no AboType constant makes
     * valueOf throw IllegalArgumentException while the view model is built.
     */
    private val aboType: AboType = bundle.getString("de.talnolor.ui.notification.screen.PushMessageListScreen.aboType")?.let {
        AboType.valueOf(it)
    } ?: AboType.REGION_PUSH

    /**
     * Each kind uses its own repository observer; asLiveData collects the resulting flow only
     * while the LiveData has active observers.
     */
    private val pushResult: LiveData<PushEventSource?> = when(aboType) {
        AboType.REGION_PUSH -> PushRepository.instance.observeAboByChannel(aboId)
        AboType.JOURNEY_PUSH -> PushRepository.instance.observeAboWithEvents(aboId)
        AboType.INTERVAL_PUSH -> PushRepository.instance.observeAboById(aboId)
        AboType.CONNECTION_PUSH -> PushRepository.instance.observeAboFlow(aboId)
    }.asLiveData()

    /**
     * Becomes null when the stream emits null, and the derived texts below then map to null and
     * their visibility flags to false.
     */
    val selectedAbo = pushResult.map {
        it?.abo
    }

    val icon: LiveData<Drawable?> = selectedAbo.map {
        // Interval subscriptions get the interval icon; any other value, including null, gets the
        // connection icon.
        ContextCompat.getDrawable(getApplication<Application>(), if (it is IntervalPushAbo) R.drawable.haf_ic_push_interval else R.drawable.haf_ic_connection)
    }

    val startName: LiveData<String?> = selectedAbo.map {
        it?.startLocationName
    }

    val destinationName: LiveData<String?> = selectedAbo.map {
        it?.destinationLocationName
    }

    val addInfo: LiveData<String?> = selectedAbo.map {
        it?.let { pushAbo ->
            PushUtils.getAddInfo(getApplication<Application>(), pushAbo)
        }
    }

    val addInfoVisible: LiveData<Boolean> = addInfo.map {
        // TextUtils.isEmpty treats null and an empty string alike, so the flag is true only when
        // real text exists.
        !TextUtils.isEmpty(it)
    }

    val scheduleDescription: LiveData<String?> = selectedAbo.map {
        // Only interval subscriptions produce a schedule text; every other kind yields null and
        // hides it.
        if (it is IntervalPushAbo) PushSettingsViews.getMonitorFlagsText(getApplication<Application>(), it) else null
    }

    val scheduleDescriptionVisible = scheduleDescription.map {
        !TextUtils.isEmpty(it)
    }

    val optionDescription: LiveData<CharSequence?> = selectedAbo.map {
        // Built from the interval subscription's request parameters; other kinds yield null.
        if (it is IntervalPushAbo) OptionDescriptionView.getDescriptionText(ConnectionOptionDescriptionProvider(getApplication<Application>(), it.reqParams), getApplication<Application>().resources) else null
    }

    val optionDescriptionVisible: LiveData<Boolean> = optionDescription.map {
        !TextUtils.isEmpty(it)
    }

    val statusText: LiveData<String?> = selectedAbo.map {
        it?.let { pushAbo ->
            statusMessage(getApplication<Application>(), pushAbo.status)
        }
    }

    val statusVisible: LiveData<Boolean> = statusText.map {
        !TextUtils.isEmpty(it)
    }

    val messages: LiveData<List<PushHistoryItem<PushAbo>>> = pushResult.map {
        // Each event becomes a history item bound to the same subscription, keeping its message,
        // receive time and new flag; a null source or a null event list yields an empty list.
        if (it == null || it.events == null) emptyList() else it.events!!.map { event ->
            PushHistoryItem(getApplication<Application>(), it.abo, null, event.message, event.received, event.isNew, null)
        } as List<PushHistoryItem<PushAbo>>
    }

    val messagesEmpty = messages.map {
        it.isEmpty()
    }

    val detailsButtonVisible: LiveData<Boolean> = selectedAbo.map {
        // Shown only for BaimAware subscriptions, and only while the config flag is true, which is
        // also its value when unset.
        it is BaimAware && AppConfig.getInstance().getBoolean("PUSH_MESSAGE_LIST_SHOW_DETAILS_BUTTON", true)
    }

    val alternativesButtonVisible: LiveData<Boolean> = selectedAbo.map {
        it is ConnectionPushAbo && AppConfig.getInstance().getBoolean("PUSH_MESSAGE_LIST_SHOW_ALTERNATIVES_BUTTON", true)
    }

    val buttonsVisible = BitOperationLiveData(detailsButtonVisible, alternativesButtonVisible)

    // Rebuilt whenever one of the texts it is composed of changes
    val alertText: LiveData<String> = MediatorLiveData<String>().apply {
        // Reads the current value of all four sources on each call, so a change to any one
        // rebuilds the full string. Until a source has emitted, its value is null, so an early
        // alert may hold blanks.
        val updateAlert = {
            postValue(
                getApplication<Application>().resources.getString(
                    R.string.haf_descr_push_connection_alert,
                    nullToEmpty(startName.value),
                    nullToEmpty(destinationName.value),
                    nullToEmpty(addInfo.value),
                    nullToEmpty(statusText.value)
                )
            )
        }
        addSource(startName) { _ -> updateAlert() }
        addSource(destinationName) { _ -> updateAlert() }
        addSource(addInfo) { _ -> updateAlert() }
        addSource(statusText) { _ -> updateAlert() }
    }


    /**
     * Only these five statuses have a message; any other status gives null, which in turn sets
     * statusVisible to false.
     */
    fun statusMessage(context: Context, status: PushAbo.PushAboStatus): String? {
        return when(status) {
            PushAbo.PushAboStatus.NOT_MATCHING -> context.getString(R.string.haf_push_not_matching)
            PushAbo.PushAboStatus.DEACTIVATED_BY_USER -> context.getString(R.string.haf_push_deactivated_by_user)
            PushAbo.PushAboStatus.EXPIRED -> context.getString(R.string.haf_push_expired)
            PushAbo.PushAboStatus.INVALID -> context.getString(R.string.haf_push_invalid)
            PushAbo.PushAboStatus.SNOOZED_TODAY -> context.getString(R.string.haf_push_snoozed_today)
            else -> null
        }
    }

    fun markAllMessagesRead() {
        viewModelScope.launch(Dispatchers.IO) {
            // selectedAbo.value is null when nothing has observed it yet or no subscription was
            // found; then no events are marked, but the app event is still posted.
            selectedAbo.value?.id?.let { PushRepository.instance.markEventsAsRead(it) }
            AppEvents.INSTANCE.postEmptyEvent()
        }
    }
}
