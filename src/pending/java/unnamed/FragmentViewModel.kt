package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

/**
 * Obtains the ViewModel using the fragment's ViewModelProvider.
 */
fun <T : ViewModel> Fragment.obtainViewModel(viewModelClass: Class<T>): T = ViewModelProviders.of(this).get(viewModelClass)
