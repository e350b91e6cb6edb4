package com.siemens.sdk.flow.loyalty.data

import java.io.Serializable

/**
 * A loyalty campaign: what it counts and collects (account and counter units, "lang==label|..."
 * texts) and what it rewards. campaignType 3 is a tier campaign; subscriptionType 1 means the user
 * has to join it.
 */
data class LoyaltyCampaign(
    val id: Int = 0,
    val name: String? = null,
    val campaignLabel: String? = null,
    val status: Int = 0,
    val campaignType: Int = 0,
    val subscriptionType: Int? = null,
    val loyaltyAccountType: UnitType = UnitType(),
    val loyaltyCounterType: UnitType = UnitType(),
    val loyaltyRewardType: RewardType = RewardType(),
) : Serializable {

    /** The unit of an account or counter; visibility 1 shows it to the user. */
    data class UnitType(val unitsLabel: String? = null, val visibility: Int = 0) : Serializable

    /** The reward: its status, the discount kind it gives and the tiers that lead to it. */
    data class RewardType(
        val status: Int = 0,
        val rewardTargetRef: Int? = null,
        val rewardCurrentTierType: Int? = null,
        val loyaltyTierGroup: TierGroup = TierGroup(),
    ) : Serializable

    /** The tiers of a tier campaign. */
    data class TierGroup(val loyaltyTierTypes: List<LoyaltyTierType> = emptyList()) : Serializable
}
