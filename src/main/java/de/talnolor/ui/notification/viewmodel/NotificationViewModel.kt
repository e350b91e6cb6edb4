/*
 * Exposes a loading flag and error events to observers, driven by a PushSync request whose
 * listener callbacks update both through postValue, so they may run off the main thread.
 */
package de.talnolor.ui.notification.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.talnolor.notification.net.PushSync
import de.talnolor.notification.net.RequestListener
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent

class NotificationViewModel : ViewModel() {
    private val mutableErrors = MutableLiveData<Event<CharSequence>>()
    private val mutableLoading = MutableLiveData(false)

    val errors: LiveData<Event<CharSequence>>
        get() = mutableErrors

    val loading: LiveData<Boolean>
        get() = mutableLoading

    /**
     * Created on the first request and reused afterwards, so every later call goes through the
     * same PushSync bound to viewModelScope.
     */
    private var request: PushSync? = null

    fun requestNotifications(context: Context, force: Boolean) {
        if (request == null) {
            request = PushSync(context, viewModelScope)
        }
        // A fresh callback is passed on each call, and force goes to sync unchanged.
        request?.sync(RequestCallback(), force)
    }

    private inner class RequestCallback : RequestListener {

        override fun onStart() {
            mutableLoading.postValue(true)
        }

        override fun onSuccess2() {
            mutableLoading.postValue(false)
        }

        override fun onError(errormessage: CharSequence) {
            // Loading is cleared before the message is posted to errors.
            mutableLoading.postValue(false)
            mutableErrors.postEvent(errormessage)
        }

    }

}
