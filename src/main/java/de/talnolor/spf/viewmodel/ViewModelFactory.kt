/*
 * Creates view models by reflection, handing each one the shared application and SpfService.
 */
package de.talnolor.spf.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.talnolor.spf.service.SpfService

class ViewModelFactory(
    private val application: Application,
    private val service: SpfService
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // AndroidViewModel subclasses need a public (Application, SpfService) constructor and
        // other view models a public (SpfService) one; if it is missing, getConstructor throws
        // NoSuchMethodException.
        val view = if (AndroidViewModel::class.java.isAssignableFrom(modelClass)) {
            modelClass.getConstructor(Application::class.java, SpfService::class.java)
                .newInstance(application, service)!!
        } else {
            modelClass.getConstructor(SpfService::class.java).newInstance(service)!!
        }

        return view as T
    }
}
