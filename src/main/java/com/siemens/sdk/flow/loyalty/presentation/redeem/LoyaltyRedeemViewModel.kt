/*
 * Looks up infotainments, loyalty vouchers, voucher types and labels through a Utils instance,
 * passing the arguments through unchanged. init must be called before any getter, otherwise
 * reading the lateinit utils throws UninitializedPropertyAccessException.
 */
package com.siemens.sdk.flow.loyalty.presentation.redeem

import android.app.Activity

import androidx.lifecycle.ViewModel

import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment
import com.siemens.sdk.flow.utils.Utils

class LoyaltyRedeemViewModel : ViewModel() {

    private lateinit var utils: Utils

    /**
     * Each call replaces the stored Utils reference with the result of initialising it with the
     * given activity.
     */
    fun init(activity: Activity) {
        utils = Utils.getInstance().init(activity)
    }

    fun getInfotainment(infotainmentId: Int): Infotainment = utils.getInfotainmentById(infotainmentId)

    fun getVoucherType(voucherTypeId: Int): LoyaltyVoucherType =
        utils.getLoyaltyVoucherTypesById(voucherTypeId)

    fun getVoucher(voucherId: Int): LoyaltyVoucher =
        utils.getLoyaltyVoucherById(voucherId)

    fun getLabel(data: String): String = utils.getLabel(data)
}
