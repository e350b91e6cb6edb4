/*
 * Backs a loyalty campaign details screen. It picks the campaign from intent extras or from the
 * one cached in utils, looks up labels, and subscribes to a campaign through the API, publishing
 * true or false through subscribeResult. Call init first, because api and utils are lateinit and
 * every other method except isCampaignUnsubscribed reads one of them. getCurrentCampaign writes
 * the chosen campaign back to utils.loyalty, so a later intent without extras returns that same
 * campaign.
 */
package com.siemens.sdk.flow.loyalty.presentation.campaigns.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo
import com.siemens.sdk.flow.repository.TrmApi
import com.siemens.sdk.flow.repository.service.RetrofitClient
import com.siemens.sdk.flow.utils.LibConst
import com.siemens.sdk.flow.utils.Utils
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoyaltyCampaignDetailsViewModel : ViewModel() {

    private lateinit var api: TrmApi
    private lateinit var utils: Utils
    private val _subscribeResult by lazy { MutableLiveData<Boolean>() }
    val subscribeResult: LiveData<Boolean>
        get() = _subscribeResult

    /**
     * The "campaign" extra wins over "loyaltyData" when both are present. Only the fallback branch
     * skips the write-back to the cache.
     */
    fun getCurrentCampaign(intent: Intent): LoyaltyCampaignInfo? {
        val currentCampaign = when {
            intent.hasExtra("campaign") -> {
                intent.getSerializableExtra("campaign") as LoyaltyCampaignInfo
            }
            intent.hasExtra("loyaltyData") -> {
                // The "loyaltyData" extra is turned into its string form and parsed as JSON into a
                // LoyaltyCampaignInfo.
                Gson().fromJson(
                    intent.getSerializableExtra("loyaltyData").toString(),
                    LoyaltyCampaignInfo::class.java
                )
            }
            else -> {
                // Falls back to the campaign cached in utils
                return utils.loyalty
            }
        }
        // Caching here lets screens opened without campaign extras reuse this campaign.
        utils.loyalty = currentCampaign
        return currentCampaign
    }

    fun getDetailLabel(data: String) = utils.getLabel(data)

    fun init(context: Context, activity: Activity) {
        utils = Utils.getInstance().init(activity)
        api = RetrofitClient.getInstance(
            context,
            LibConst.getInstance().BASE_URL_LOY
        ).trmApi
    }

    /**
     * Example: status 2 with subscriptionType 1 gives true. Status 2 with a null subscriptionType
     * gives false, and so does any status other than 2.
     */
    fun isCampaignUnsubscribed(campaign: LoyaltyCampaignInfo) =
        campaign.status == 2
        && campaign.loyaltyCampaignRef.subscriptionType?.let { it == 1 } ?: false

    fun subscribeCampaign(campaignId: Int) {
        viewModelScope.launch {
            // The Retrofit call is enqueued, so the result reaches subscribeResult later through
            // these callbacks.
            api.subscribeLoyaltyCampaign(campaignId).enqueue(object : Callback<Map<String, Any>> {
                override fun onFailure(call: Call<Map<String, Any>>, t: Throwable) {
                    // A network or conversion failure reports the subscription as not done.
                    _subscribeResult.value = false
                }

                override fun onResponse(
                    call: Call<Map<String, Any>>,
                    response: Response<Map<String, Any>>
                ) {
                    if(response.body() != null) {
                        val body = response.body() as Map<String, Any>
                        // A body without a "result" key counts as success. A null body or any
                        // other result sets subscribeResult to false.
                        _subscribeResult.value = (body["result"] ?: "OK") == "OK"
                    } else {
                        _subscribeResult.value = false
                    }
                }
            })
        }
    }
}
