package com.siemens.sdk.flow.loyalty.data

import java.io.Serializable

/** The balance the user collected in a loyalty campaign. */
data class LoyaltyAccount(val accountValue: Double = 0.0) : Serializable
