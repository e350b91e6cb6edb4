/*
 * Reuses the campaign list row layout to show one campaign. The ViewModel resolves the campaign
 * from the intent and supplies the labels and subscription state. Subscribing is asynchronous: the
 * button only asks the ViewModel, and the subscribe row is hidden later, when subscribeResult
 * reports true.
 */
package com.siemens.sdk.flow.loyalty.presentation.campaigns.details

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.siemens.sdk.flow.databinding.LoyaltyCampaignItemBinding

/**
 * One loyalty campaign ("campaign" or "loyaltyData" extra, else the last one shown): its title,
 * balance and counter, and a subscribe button while the user has not joined it.
 */
class LoyaltyCampaignDetailsActivity : AppCompatActivity() {
    private val viewModel: LoyaltyCampaignDetailsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.init(this, this)
        val binding = LoyaltyCampaignItemBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // With no campaign the screen closes at once; `return finish()` leaves onCreate, so
        // nothing is bound and no observer is registered.
        val info = viewModel.getCurrentCampaign(intent) ?: return finish()
        val campaign = info.loyaltyCampaignRef
        binding.loyaltyCampaignTitleTv.text = campaign.campaignLabel?.let { viewModel.getDetailLabel(it) } ?: campaign.name
        binding.loyaltyAccountValueTv.text = info.loyaltyAccount.accountValue.toString()
        binding.loyaltyCounterValueTv.text = info.loyaltyCounter.counterValue.toInt().toString()
        binding.loyaltySubscribeLl.visibility = if (viewModel.isCampaignUnsubscribed(info)) View.VISIBLE else View.GONE
        binding.loyaltySubscribeButton.setOnClickListener { viewModel.subscribeCampaign(campaign.id) }
        // Observed with the activity as owner, so updates stop once it is destroyed; a false
        // result leaves the subscribe row visible.
        viewModel.subscribeResult.observe(this) { subscribed ->
            if (subscribed) binding.loyaltySubscribeLl.visibility = View.GONE
        }
    }
}
