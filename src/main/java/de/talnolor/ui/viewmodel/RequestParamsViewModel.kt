package de.talnolor.ui.viewmodel

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.RequestState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * This ViewModel contains params (inherited from a [BaseRequest]) to start a request from a view.
 * An internal state can be modified using [modify] which can be used to create the params for the request.
 * The modified results will be send to the view using the [params] LiveData.
 * You need to call [submit] in order to perform the request.
 * This will be done using the underlying [RequestState].
 *
 * This ViewModel loads its values from an existing [RequestState] as this state
 * will be updated on [submit].
 */
abstract class RequestParamsViewModel<T : BaseRequest>(
  private val dataSource: RequestState<T>) : ViewModel() {
  /**
   * Seeded synchronously, so params has a value before the collector below first runs.
   */
  private val paramsData: MutableLiveData<T> = MutableLiveData(dataSource.value)
  val params: LiveData<T> = paramsData

  /**
   * Creates the internal [BaseRequest] params from the given params.
   *
   * @return new params
   */
  abstract fun T.withParams(): T

  init {
    // Every non-null value the request state publishes, including the one written by submit,
    // replaces the local params. Unsubmitted modifications are dropped. Collection stops when the
    // ViewModel is cleared.
    viewModelScope.launch {
      dataSource.liveData
              .asFlow()
              .filterNotNull()
              .collectLatest { value -> paramsData.value = value }
    }
  }

  /**
   * starts the request with the params managed by the ViewModel.
   */
  fun submit() {
    // Does nothing while params is null.
    paramsData.getValue()?.let { dataSource.update(it) }
  }

  /**
   * modifies current data of the ViewModel
   *
   * @param modification used to modify the params
   */
  fun modify(modification: (T) -> Unit) {
    // The modification runs on the object returned by withParams, which is then published. If
    // params is null it stays null and the modification is never called.
    paramsData.value = paramsData.value?.withParams()?.also { modification(it) }
  }

  /**
   * overwrite internal values
   *
   * @param newParams used to set new values
   */
  fun setParams(newParams: T) {
    // setValue requires the main thread. newParams passes through withParams before it is stored.
    paramsData.value = newParams.withParams()
  }

  /**
   * basic factory for an [RequestParamsViewModel].
   * The factory requires a [SavedStateRegistryOwner] and a method that constructs an instance
   * of the desired subclass.
   *
   * @param ViewModelType Subtype of [RequestParamsViewModel].
   */
  class Factory<ViewModelType : RequestParamsViewModel<*>?>(
    owner: SavedStateRegistryOwner,
    private val builder: () -> ViewModelType) : AbstractSavedStateViewModelFactory(owner, null) {
    public override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
      // Only the type is checked here; the SavedStateHandle is not used. The cast is unchecked, so
      // a builder returning another subtype fails with ClassCastException at the caller.
      if (!RequestParamsViewModel::class.java.isAssignableFrom(modelClass)) {
        throw IllegalArgumentException("do not use this factory for something other than RequestParamsViewModel")
      }
      @Suppress("UNCHECKED_CAST")
      return builder() as T
    }
  }
}
