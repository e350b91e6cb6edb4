package com.siemens.sdk.flow.loyalty.data

import java.io.Serializable

/** The company behind a voucher; branchInfo is the JSON of a LoyaltySponsorBranchInfo. */
data class LoyaltySponsor(
    val name: String = "",
    val description: String = "",
    val logoRef: String = "",
    val webUrl: String = "",
    val branchInfo: String = "",
) : Serializable
