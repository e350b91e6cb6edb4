package de.talnolor.tariff

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.TariffData
import de.talnolor.data.TariffVariant

/**
 * TariffLoader to handle a TariffData. Will have a single tariff list, thus
 * it will not be necessary to load some data asynchronously.
 */
open class TariffLoaderImpl(context: Context, lifecycleOwner: LifecycleOwner, tariffData: TariffData?) : TariffLoader(context, lifecycleOwner) {

    /**
     * Fixed at construction; a null tariffData leaves the value null.
     */
    private val products: LiveData<List<TariffVariant>> = MutableLiveData(tariffData?.variantList)

    /**
     * Built once in the constructor and never reloaded, so observers see a single list.
     */
    private val tariffList: LiveData<TariffList?> = MutableLiveData(TariffConverter.buildTariffResult(context, tariffData, false, null))

    override fun getProducts(): LiveData<List<TariffVariant>> = products

    override fun getTariffList(): LiveData<TariffList?> = tariffList

}
