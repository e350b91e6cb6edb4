/*
 * Holds the user's tariff search input as LiveData for start, target and time, plus a name taken
 * from the tariff context.
 */
package de.talnolor.tariff.tariffsearch

import androidx.lifecycle.MutableLiveData
import de.talnolor.app.AppConfig
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Location

internal class TariffSearchRequest(var name: String? = null) {

    val startLiveData = MutableLiveData<Location>()
    val targetLiveData = MutableLiveData<Location>()

    val timeLiveData = MutableLiveData<DateTimeValue>()

    init {
        if (!AppConfig.getInstance2().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            // postValue sets this later on the main thread, so value may still be null right after
            // construction.
            timeLiveData.postValue(DateTimeValue())
        }
    }
}
