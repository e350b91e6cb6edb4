/*
 * Hosts LoyaltyRedeemFragment directly in the window's content view, with no layout of its own.
 */
package com.siemens.sdk.flow.loyalty.presentation.redeem

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Shows a voucher to redeem (LoyaltyRedeemFragment reads this activity's intent). */
class LoyaltyRedeemActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment, and a second replace would
        // discard it and its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, LoyaltyRedeemFragment()).commit()
        }
    }
}
