/*
 * Drives a tariff loader from the header's info box. Whenever the observed box changes, its tariff
 * list becomes the selection and update() runs. The products mediator gets no sources here.
 */
package de.talnolor.tariff

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.TariffVariant

class TariffHeaderViewModel(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    tariffInfoBox: MutableLiveData<TariffInfoBoxDefinition>,
) : TariffLoader(context, lifecycleOwner) {

    private val tariffs: LiveData<List<TariffVariant>> = MediatorLiveData()

    override fun getProducts(): LiveData<List<TariffVariant>> = tariffs

    private val selection: MediatorLiveData<TariffList?> = MediatorLiveData()

    override fun getTariffList(): MediatorLiveData<TariffList?> = selection

    init {
        selection.addSource(tariffInfoBox) {
            selection.value = it.tariffList
            update()
        }
    }
}
