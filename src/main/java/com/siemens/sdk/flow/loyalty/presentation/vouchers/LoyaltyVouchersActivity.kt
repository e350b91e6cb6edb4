/*
 * Hosts LoyaltyVouchersFragment directly in the window's content view, without a layout of its
 * own.
 */
package com.siemens.sdk.flow.loyalty.presentation.vouchers

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Shows the user's vouchers (LoyaltyVouchersFragment). */
class LoyaltyVouchersActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after recreation the restored fragment and its state are kept.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, LoyaltyVouchersFragment()).commit()
        }
    }
}
