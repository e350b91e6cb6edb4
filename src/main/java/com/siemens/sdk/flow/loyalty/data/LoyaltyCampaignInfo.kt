package com.siemens.sdk.flow.loyalty.data

import java.io.Serializable

/**
 * The user's state in one loyalty campaign: the campaign, the account balance, the counter, the
 * reached tier and the vouchers earned. status 2 means the user left the campaign.
 */
data class LoyaltyCampaignInfo(
    val id: Int = 0,
    val status: Int = 0,
    val loyaltyTierId: Int = 0,
    val loyaltyCampaignRef: LoyaltyCampaign = LoyaltyCampaign(),
    val loyaltyAccount: LoyaltyAccount = LoyaltyAccount(),
    val loyaltyCounter: LoyaltyCounter = LoyaltyCounter(),
    val loyaltyVouchers: List<LoyaltyVoucher>? = null,
) : Serializable {

    /** How many times the counted action happened in the campaign. */
    data class LoyaltyCounter(val counterValue: Double = 0.0) : Serializable
}
