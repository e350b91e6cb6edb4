package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Obtains the ViewModel using the fragment's ViewModelProvider.
 */
fun <T : ViewModel> Fragment.obtainViewModel(viewModelClass: Class<T>): T = ViewModelProvider(this).get(viewModelClass)
