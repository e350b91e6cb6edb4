/*
 * Retrofit interface for the loyalty and point-of-interest endpoints. Each method returns an
 * unexecuted Call that the caller executes or enqueues, and its path is resolved against the
 * client's base URL. Bodies are converted to and from JSON by the Gson converter the client
 * installs.
 */
package com.siemens.sdk.flow.repository;

import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.loyalty.data.LoyaltyFeedbackResponse;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherResponse;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;
import com.siemens.sdk.flow.poi.data.TrmPoi;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TrmApi {

	@GET("getMyCampaignInfos")
	Call<List<LoyaltyCampaignInfo>> getLoyaltyCampaigns();

	@GET("getMyLoyaltyVoucherTypes")
	Call<List<LoyaltyVoucherType>> getLoyaltyVoucherTypes();

	@GET("getMyVouchers")
	Call<List<LoyaltyVoucher>> getMyVouchers();

	@POST("loyalty/redeemMyVoucher")
	Call<LoyaltyVoucherResponse> redeemMyVoucher(@Body LoyaltyVoucher voucher);

	@POST("loyalty/setMyVoucherFeedback")
	Call<LoyaltyVoucher> setMyVoucherFeedback(@Body LoyaltyFeedbackResponse feedback);

	@POST("setLoyaltyEvents")
	Call<List<LoyaltyEvent>> setLoyaltyEvents(@Body List<LoyaltyEvent> events);

	@GET("subscribeToLoyaltyCampaign")
	Call<Map<String, Object>> subscribeLoyaltyCampaign(@Query("cid") Integer campaignId);

	@GET("getTrmPois")
	Call<List<TrmPoi>> getTrmPois();
}
