package com.siemens.sdk.flow.loyalty.data

/** The backend's answer to redeemMyVoucher: the voucher as it stands after the redemption. */
data class LoyaltyVoucherResponse(val voucher: LoyaltyVoucher? = null)
