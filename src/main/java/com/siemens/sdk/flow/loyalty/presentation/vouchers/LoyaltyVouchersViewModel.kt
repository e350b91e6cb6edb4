/*
 * Fetches loyalty voucher types and then the user's vouchers through a Retrofit API, links each
 * voucher to its matching type, and publishes the list as a one-shot event. `init` must run before
 * any load or `getLabel` call, because it sets the lateinit `utils` and `api`. The vouchers
 * request starts only after the types request returns a body. A failure on either call emits null.
 * Both lists are also handed to `Utils`.
 */
package com.siemens.sdk.flow.loyalty.presentation.vouchers

import android.app.Activity
import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType
import com.siemens.sdk.flow.repository.TrmApi
import com.siemens.sdk.flow.repository.service.RetrofitClient
import com.siemens.sdk.flow.utils.LibConst
import com.siemens.sdk.flow.utils.SingleLiveEvent
import com.siemens.sdk.flow.utils.Utils

import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoyaltyVouchersViewModel : ViewModel() {
    private lateinit var utils: Utils
    private lateinit var api: TrmApi
    /**
     * Observers receive null when either request fails, so null is the error signal rather than an
     * empty list.
     */
    private val _vouchersResult by lazy { SingleLiveEvent<List<LoyaltyVoucher>?>() }
    val vouchersResult: SingleLiveEvent<List<LoyaltyVoucher>?>
        get() = _vouchersResult

    fun init(context: Context, activity: Activity) {
        utils = Utils.getInstance().init(activity)
        api = RetrofitClient.getInstance(
            context, LibConst.getInstance().BASE_URL_LOY
        ).trmApi
    }

    fun loadVoucherTypesAndMyVouchers() = viewModelScope.launch {
        api.loyaltyVoucherTypes.enqueue(object : Callback<List<LoyaltyVoucherType>?> {
            override fun onFailure(call: Call<List<LoyaltyVoucherType>?>, t: Throwable) {
                _vouchersResult.value = null
            }

            override fun onResponse(
                call: Call<List<LoyaltyVoucherType>?>,
                response: Response<List<LoyaltyVoucherType>?>
            ) {
                // A response without a body, such as an HTTP error, emits nothing and skips the
                // vouchers request, so observers get no value at all.
                response.body()?.let {
                    val types = response.body()
                    utils.setLoyaltyVoucherType(types)
                    loadMyVouchers(types)
                }
            }
        })
    }

    private fun loadMyVouchers(types: List<LoyaltyVoucherType>?) = viewModelScope.launch {

        api.myVouchers.enqueue(object : Callback<List<LoyaltyVoucher>?> {
            override fun onFailure(call: Call<List<LoyaltyVoucher>?>, t: Throwable) {
                _vouchersResult.value = null
            }

            override fun onResponse(
                call: Call<List<LoyaltyVoucher>?>, response: Response<List<LoyaltyVoucher>?>
            ) {
                response.body()?.let {
                    // Each voucher's type is the first entry whose id equals its voucherTypeRef,
                    // or null when none matches.
                    val vouchers = response.body()
                    // set voucher type
                    types?.let { result ->
                        vouchers?.forEach { voucher ->
                            voucher.type = result.find {
                                it.id == voucher.voucherTypeRef
                            }
                        }
                    }
                    // The event is emitted before the vouchers are stored through `utils`.
                    _vouchersResult.value = vouchers
                    utils.setLoyaltyVouchers(vouchers)
                }
            }
        })
    }

    /**
     * Throws if `init` has not yet set `utils`.
     */
    fun getLabel(data: String): String = utils.getLabel(data)
}
