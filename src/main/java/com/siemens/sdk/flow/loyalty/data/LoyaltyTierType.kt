package com.siemens.sdk.flow.loyalty.data

import java.io.Serializable

/** A tier of a tier campaign and the discount (benefitValue) it gives. */
data class LoyaltyTierType(val id: Int = 0, val benefitValue: Double? = null) : Serializable
