/*
 * Creates view models for a ViewModelProvider, handing each subclass of BundledAndroidViewModel
 * the stored Application and Bundle through its (Application, Bundle) constructor; every other
 * class falls back to the AndroidViewModelFactory behaviour.
 */
package de.talnolor.utils.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.InvocationTargetException

class BundledAndroidViewModelFactory(private val application: Application, private val bundle: Bundle) :
    ViewModelProvider.AndroidViewModelFactory(application) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (BundledAndroidViewModel::class.java.isAssignableFrom(modelClass)) {
            try {
                // Reflection needs a public constructor taking exactly Application then Bundle; a
                // missing one, an access failure, an abstract class or an exception thrown by the
                // constructor is rethrown as a RuntimeException naming the class.
                return modelClass.getConstructor(Application::class.java, Bundle::class.java)
                    .newInstance(application, bundle)
            } catch (e: NoSuchMethodException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: InstantiationException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: InvocationTargetException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            }
        } else return super.create(modelClass)
    }
}
