/*
 * Checks that ticking a campaign row in the loyalty redeem view reports the new selection to the
 * listener passed to getLoyaltyRedeemView. One campaign is stored in the shared Utils singleton
 * before the view is built. The @After method clears it, so later tests start without campaigns.
 */
package com.siemens.sdk.flow.loyalty.domain

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.siemens.sdk.flow.R
import com.siemens.sdk.flow.loyalty.data.LoyaltyAccount
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaign
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo
import com.siemens.sdk.flow.utils.Utils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The host app shows the redeem view for a price (getLoyaltyRedeemView) with a listener of its own; ticking one
 * of the user's loyalty campaigns in that view tells the listener of the new selection.
 */
@RunWith(RobolectricTestRunner::class)
class LoyaltyRedeemHelperTest {

    @After
    fun forgetTheCampaigns() = Utils.getInstance().setLoyaltyCampaignInfo(null)

    @Test
    fun tickingACampaignTellsTheCallersListener() {
        val app = RuntimeEnvironment.getApplication()
        Utils.getInstance().init(app)
        Utils.getInstance().setLoyaltyCampaignInfo(listOf(LoyaltyCampaignInfo(id = 1, status = 1,
            loyaltyCampaignRef = LoyaltyCampaign(id = 1, name = "Bonus", status = 1,
                loyaltyRewardType = LoyaltyCampaign.RewardType(rewardTargetRef = 1)),
            loyaltyAccount = LoyaltyAccount(2.0))))
        // Collects the key set of each selection map the listener receives, one entry per
        // onItemChanged call.
        val heard = mutableListOf<Set<Int>>()
        val view = LoyaltyRedeemHelper(app).getLoyaltyRedeemView(20.0, object : OnLoyaltyRedeemChangedListener() {
            override fun onApplyPressed(price: Double, discount: Double) {}

            override fun onItemChanged(selectedCampaignInfo: List<LoyaltyCampaignInfo>, selected: Map<Int, Boolean>, price: Double) {
                heard.add(selected.keys.toSet())
            }
        })
        // Measuring and laying out at a fixed 1080 by 1920 lets the list lay out its rows before
        // child 0 is read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)

        view.findViewById<ViewGroup>(R.id.loy_redeem_rv).getChildAt(0)
            .findViewById<CheckBox>(R.id.loy_redeem_item_cb).performClick()

        // Exactly one call is expected, and its selection is keyed by 0 rather than by the
        // campaign id 1.
        assertEquals(listOf(setOf(0)), heard)
    }
}
