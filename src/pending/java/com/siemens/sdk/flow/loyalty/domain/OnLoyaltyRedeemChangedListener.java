package com.siemens.sdk.flow.loyalty.domain;

import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;

import java.util.List;
import java.util.Map;

/**
 * Told when the user changes which loyalty balances to redeem against a price, and when the
 * chosen discount is applied.
 */
public abstract class OnLoyaltyRedeemChangedListener {

    public abstract void onApplyPressed(double price, double discount);

    public abstract void onItemChanged(List<LoyaltyCampaignInfo> selectedCampaignInfo, Map<Integer, Boolean> selected, double price);
}
