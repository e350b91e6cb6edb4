package com.siemens.sdk.flow.loyalty.data

import java.io.Serializable

/** The company behind a voucher; branchInfo is the JSON of a LoyaltySponsorBranchInfo. */
data class LoyaltySponsor(
    val name: String? = null,
    val description: String? = null,
    val logoRef: String? = null,
    val webUrl: String? = null,
    val branchInfo: String? = null,
) : Serializable
