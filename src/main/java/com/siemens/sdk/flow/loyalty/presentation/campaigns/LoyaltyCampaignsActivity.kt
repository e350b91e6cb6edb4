/*
 * Builds a bare RecyclerView in code and makes it the whole content view, so there is no layout
 * file and no ViewModel. The list comes from the Utils instance after init(this). Each row binds
 * one LoyaltyCampaignInfo into the campaign item binding. Tapping a row passes that same info
 * object, as the "campaign" extra, to LoyaltyCampaignDetailsActivity.
 */
package com.siemens.sdk.flow.loyalty.presentation.campaigns

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.siemens.sdk.flow.databinding.LoyaltyCampaignItemBinding
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo
import com.siemens.sdk.flow.loyalty.presentation.campaigns.details.LoyaltyCampaignDetailsActivity
import com.siemens.sdk.flow.utils.Utils

/** The user's active loyalty campaigns; a tap opens the campaign's details. */
class LoyaltyCampaignsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val utils = Utils.getInstance().init(this)
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = CampaignsAdapter(utils, utils.activeLoyaltyCampaignInfo)
        setContentView(list)
    }

    /**
     * Declared inner so the row click can call startActivity on the enclosing activity.
     */
    private inner class CampaignsAdapter(val utils: Utils, val campaigns: List<LoyaltyCampaignInfo>) :
        RecyclerView.Adapter<CampaignsAdapter.Holder>() {

        inner class Holder(val binding: LoyaltyCampaignItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LoyaltyCampaignItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = campaigns.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val info = campaigns[position]
            val campaign = info.loyaltyCampaignRef
            with(holder.binding) {
                // The elvis applies to the whole let chain, so the campaign name is used both when
                // campaignLabel is null and when getLabel returns null for it.
                loyaltyCampaignTitleTv.text = campaign.campaignLabel?.let { utils.getLabel(it) } ?: campaign.name
                loyaltyAccountValueTv.text = info.loyaltyAccount.accountValue.toString()
                // With no unitsLabel the text is set to null and the TextView shows nothing.
                loyaltyAccountLabelTv.text = campaign.loyaltyAccountType.unitsLabel?.let { utils.getLabel(it) }
                // Only visibility 1 shows the balance row; any other value, such as 0 or 2, uses
                // GONE, so the row also takes no space.
                loyaltyAccountLl.visibility = if (campaign.loyaltyAccountType.visibility == 1) View.VISIBLE else View.GONE
                // toInt drops any fraction, so a counter of 2.9 shows as "2".
                loyaltyCounterValueTv.text = info.loyaltyCounter.counterValue.toInt().toString()
                loyaltyCounterLabelTv.text = campaign.loyaltyCounterType.unitsLabel?.let { utils.getLabel(it) }
                root.setOnClickListener {
                    // Inside with() `this` is the binding, hence the labelled activity reference;
                    // putExtra takes the whole LoyaltyCampaignInfo only because it is Serializable
                    // or Parcelable.
                    startActivity(Intent(this@LoyaltyCampaignsActivity, LoyaltyCampaignDetailsActivity::class.java).putExtra("campaign", info))
                }
            }
        }
    }
}
