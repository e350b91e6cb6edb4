/*
 * Runs a tariff search for fixed request parameters and publishes the outcome through LiveData to
 * the TariffLoader base. Each update starts a coroutine in the owner's lifecycle scope, searches
 * via TariffRepository, and then takes one of two paths. On success it opens any external content
 * link, converts the data and clears summary. On failure it puts a formatted error into summary.
 */
package de.talnolor.tariff

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import de.talnolor.app.ViewNavigation
import de.talnolor.data.TariffVariant
import de.talnolor.data.request.tariff.TalnolorTariffRequestParams
import de.talnolor.data.request.tariff.TariffRepository
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.concurrency.ControlledRunner
import kotlinx.coroutines.launch

class TarifSearchRequestLoader(
    val activity: Activity,
    lifecycleOwner: LifecycleOwner,
    val talnolorViewNavigation: ViewNavigation,
    val tariffSearchRequestParams: TalnolorTariffRequestParams,
    val preferBrowser: Boolean
) : TariffLoader(activity, lifecycleOwner) {

    val requestRunner = ControlledRunner<Unit>()
    private val resultLiveData = MutableLiveData<TariffList?>()
    private val tariffListLiveData = MutableLiveData<List<TariffVariant>>()
    override fun getTariffList(): MutableLiveData<TariffList?> {
        return resultLiveData
    }

    override fun getProducts(): MutableLiveData<List<TariffVariant>> {
        return tariffListLiveData
    }

    override fun update() {
        lifecycleOwner.lifecycleScope.launch {
            requestRunner.joinPreviousOrRun {
                loadingState.value = true

                // Passing false keeps tickets not meant for the overview, and the null connection
                // leaves every start section null.
                TariffRepository(activity).search(tariffSearchRequestParams).fold(onSuccess = { data ->
                    data.externalContent?.let { externalContent ->

                        val link = TariffLinks.createExternalLink(externalContent, data, context)

                        TariffLinks.dispatchLink(activity, link, talnolorViewNavigation, null,
                            if (preferBrowser) 12 else 7, !preferBrowser)
                    }
                    resultLiveData.value = TariffConverter.buildTariffResult(context, data, false, null)
                    tariffListLiveData.value = data.variantList

                    super.update()
                    summary.value = null
                }, onFailure = { exception ->
                    if (resultLiveData.value == null) {
                        // A failed refresh keeps the earlier result and only calls the base update
                        // when nothing has loaded yet.
                        super.update()
                    }
                    summary.value = ErrorMessageFormatter.formatErrorForOutput(context, exception).toString()
                })

                // This runs after either branch, so the loading flag is cleared on failure too.
                loadingState.value = false
            }
        }
    }
}
