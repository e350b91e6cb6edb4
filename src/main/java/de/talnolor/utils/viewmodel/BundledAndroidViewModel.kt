/*
 * Open base class for view models constructed with an Application and a Bundle.
 */
package de.talnolor.utils.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel

open class BundledAndroidViewModel(application: Application, bundle: Bundle) :
    AndroidViewModel(application)
