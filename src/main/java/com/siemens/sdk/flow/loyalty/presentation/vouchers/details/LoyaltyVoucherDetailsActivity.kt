package com.siemens.sdk.flow.loyalty.presentation.vouchers.details

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType
import com.siemens.sdk.flow.loyalty.presentation.feedback.LoyaltyFeedbackFragment
import com.siemens.sdk.flow.loyalty.presentation.sponsor.LoyaltySponsorFragment

/**
 * Details of one voucher ("voucher", "voucherType" extras): its feedback form when the voucher
 * type has one, else its sponsor. The extras those screens read are added to the intent here.
 */
class LoyaltyVoucherDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val voucher = intent.getSerializableExtra("voucher") as LoyaltyVoucher
        val voucherType = intent.getSerializableExtra("voucherType") as LoyaltyVoucherType
        intent.putExtra("voucherId", voucher.id)
        intent.putExtra("voucherTypeId", voucherType.id)
        intent.putExtra("sponsor", voucherType.sponsorRef)
        if (savedInstanceState == null) {
            val screen = if (voucherType.feedbackForm.isNullOrEmpty()) LoyaltySponsorFragment() else LoyaltyFeedbackFragment()
            supportFragmentManager.beginTransaction().replace(android.R.id.content, screen).commit()
        }
    }
}
