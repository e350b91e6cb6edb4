/*
 * Builds a loyalty redemption panel and a balance banner from the active campaign data held by
 * Utils. It turns the user's picks into a discount, a final price and a list of loyalty events.
 * getLoyaltyRedeemView records the original price and inflates the panel. The adapter reports
 * selection changes to RedeemListener, which calls updatePrice to recompute the labels and
 * currentSelection, then forwards the change to the caller's listener. The apply button passes the
 * original price and the last computed discount to the apply listener, and getUnitBalanceBanner
 * shows the first balance from getUnitBalance with a repeating pulse that speeds up as the balance
 * grows.
 */
package com.siemens.sdk.flow.loyalty.domain;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.loyalty.data.LoyaltyTierType;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;
import com.siemens.sdk.flow.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LoyaltyRedeemHelper {


    private static final String TAG = LoyaltyRedeemHelper.class.getSimpleName();
    /**
     * Root of the redeem panel. Every initViews call replaces it with a fresh inflation, together
     * with title, price_tv, discount_tv and applyButton.
     */
    RelativeLayout content;
    /**
     * Each inflater is created the first time it is needed and then reused. The panel inflater is
     * themed, while the banner inflater uses the plain context.
     */
    LayoutInflater inflater, bannerInflater;
    OnApplyLoyaltyListener applyListener;
    OnLoyaltyRedeemChangedListener changeListener;
    /**
     * getLoyaltyRedeemView sets originalPrice, which is the base for every discount. discount
     * holds the last capped total shown on screen, and the apply button sends that value.
     */
    double originalPrice, discount, price;
    Typeface font;
    Context ctx;
    TextView title, price_tv, discount_tv;
    Button applyButton;
    /**
     * Null until the first selection change; after that, each updatePrice call replaces it with a
     * new list of events.
     */
    List<LoyaltyEvent> currentSelection = null;
    Utils utils;
    /**
     * Formats balances with at most two decimals and no trailing zeros, so 2.5 shows as 2.5 and
     * 3.0 as 3.
     */
    private final DecimalFormat df = new DecimalFormat("#.##");

    public LoyaltyRedeemHelper(Context c) {
        ctx = c;
        // The font is loaded once from the app assets and applied to the title, price, discount
        // and banner labels.
        font = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-CondLight.ttf");
        Glide.with(ctx.getApplicationContext());
        utils = Utils.getInstance();

        df.setMaximumFractionDigits(2);
    }

    /**
     * Returns the tier type in the campaign's tier group whose id equals the info's current tier
     * id, or null when none matches. updatePrice requires a match for tier campaigns.
     */
    private LoyaltyTierType getActiveTierType(LoyaltyCampaignInfo info) {
        List<LoyaltyTierType> tierTypes = info.getLoyaltyCampaignRef().getLoyaltyRewardType().getLoyaltyTierGroup().getLoyaltyTierTypes();
        for (LoyaltyTierType type : tierTypes) {
            if (type.getId() == info.getLoyaltyTierId()) {
                return type;
            }
        }
        return null;
    }


    /**
     * Caps a discount at the price, so an event never records more than the price; for example, 12
     * against a price of 10 gives 10.
     */
    private double getEffectiveDiscount(double calculated, double priceWithoutDiscount) {
        return Math.min(priceWithoutDiscount, calculated);
    }

    /**
     * Starts an event with the app id, the random user id and the current time. Every updatePrice
     * branch replaces the default label with the campaign name.
     */
    private LoyaltyEvent getLe() {
        LoyaltyEvent le = new LoyaltyEvent();
        le.setAppId(utils.LibBuildConfig().getApplicationId());
        le.setUserId(utils.getRandomUserId());
        //default values
        le.setEventDate(new Date());
        le.setEventLabel("discount");
        return le;
    }

    /**
     * Inflates a fresh panel, shows a zero discount and the full price tp, and connects the list
     * to the active campaigns. The adapter gets a new RedeemListener, so selection changes flow
     * into this helper's updatePrice.
     */
    private void initViews(double tp, OnLoyaltyRedeemChangedListener onLoyaltyRedeemChangedListener) {
        changeListener = onLoyaltyRedeemChangedListener;
        Context contextThemeWrapper = new ContextThemeWrapper(ctx, R.style.AppBaseTheme_Toolbar);

        if (inflater == null)
            inflater = (LayoutInflater) contextThemeWrapper
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        content = (RelativeLayout) inflater.inflate(R.layout.loyalty_redeem, null);
        title = content.findViewById(R.id.loy_redeem_title_tv);
        title.setTypeface(font);
        price_tv = content.findViewById(R.id.loy_redeem_price_tv);
        discount_tv = content.findViewById(R.id.loy_redeem_discount_tv);
        applyButton = content.findViewById(R.id.loy_redeem_apply_button);
        discount_tv.setText(String.format(ctx.getString(R.string.trans_loy_redeem_total_discount), 0.00, ctx.getResources().getString(R.string.trans_loy_primary_monetary_sign)));
        price_tv.setText(String.format(ctx.getString(R.string.trans_loy_final_price), tp, ctx.getResources().getString(R.string.trans_loy_primary_monetary_sign)));
        price_tv.setTypeface(font);
        discount_tv.setTypeface(font);


        RecyclerView rv;
        rv = content.findViewById(R.id.loy_redeem_rv);
        // The handler reads applyListener and discount at click time, so a listener set later
        // still receives the call, together with the unreduced price tp.
        applyButton.setOnClickListener((view) -> {
            if (applyListener != null)
                applyListener.onApply(tp, discount);
        });

        LinearLayoutManager llm = new LinearLayoutManager(ctx);
        rv.setLayoutManager(llm);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(rv.getContext(), LinearLayoutManager.VERTICAL);
        rv.addItemDecoration(itemDecoration);

        LoyaltyRedeemAdapter adapter = new LoyaltyRedeemAdapter(ctx, utils.getActiveLoyaltyCampaignInfo(), new RedeemListener(), tp);
        rv.setAdapter(adapter);

    }

    /**
     * Fills the banner's headline and value from the first balance returned by getUnitBalance, and
     * returns that balance so callers see the same figure as the label. When the balance has no
     * unit, the requested unit filter is printed instead.
     */
    private LoyaltyBalance setBannerValues(final View loyaltyBox, String unitFilter, boolean condense) {
        TextView loyaltyBoxHeadline = loyaltyBox.findViewById(R.id.con_main_loyalty_placeholder_balance_label);
        TextView loyaltyBoxValue = loyaltyBox.findViewById(R.id.con_main_loyalty_placeholder_balance_label_value);

        loyaltyBoxHeadline.setTypeface(font);
        loyaltyBoxValue.setTypeface(font);
        List<LoyaltyBalance> lbs = getUnitBalance(unitFilter, condense);
        // Reads only the first balance. With condense false and no active campaigns the list is
        // empty, and an empty balance is shown instead.
        LoyaltyBalance lb = lbs.isEmpty() ? new LoyaltyBalance() : lbs.get(0);
        if (lb.getAccountUnit() == null)
            loyaltyBoxValue.setText(df.format(lb.getAccount()) + " " + unitFilter);
        else
            loyaltyBoxValue.setText(df.format(lb.getAccount()) + " " + lb.getAccountUnit());
        loyaltyBoxHeadline.setText(ctx.getResources().getString(R.string.trans_loy_my_discount_balance));
        return lb;
    }

    /**
     * Stores the discount before showing it, because the apply button sends this field.
     */
    private void updateDiscountLabel(double discount, String unit) {
        this.discount = discount;
        discount_tv.setText(String.format(ctx.getString(R.string.trans_loy_redeem_total_discount), discount, unit));
    }

    /**
     * Recomputes the total discount for the selected positions against originalPrice, then updates
     * both labels and currentSelection. Each key of selected is an index into selectedCampaignInfo
     * and counts as chosen; its Boolean value is not read. Example: a price of 50 with a fixed 5
     * campaign and a 10 percent campaign gives 5 + 50 * 0.10 = 10 discount and a final price of
     * 40.
     */
    private void updatePrice(List<LoyaltyCampaignInfo> selectedCampaignInfo, Map<Integer, Boolean> selected, double price) {
        double tempDiscount = 0;
        // tempPrice stays at originalPrice for the whole loop, so each percentage applies to the
        // full price and not to a price already reduced by earlier picks.
        double tempPrice = originalPrice;
        List<LoyaltyEvent> les = new ArrayList<>();

        for (Integer position : selected.keySet()) {

            LoyaltyCampaignInfo info = selectedCampaignInfo.get(position);
            double lovalue = info.getLoyaltyAccount().getAccountValue();

            // Tier campaigns (type 3) take their value from the active tier's benefit instead of
            // the account. requireNonNull throws when no tier matches.
            if (info.getLoyaltyCampaignRef().getCampaignType() == 3) {
                LoyaltyTierType type = getActiveTierType(info);
                Objects.requireNonNull(type);
                lovalue = type.getBenefitValue().doubleValue();
            }
            // The discount kind comes from the reward target and defaults to 3. Tier campaigns
            // force 3, and any attached voucher forces 4, which overrides both. Values outside 1
            // to 4 add nothing and produce no event.
            int discountType = -1;
            if (info.getLoyaltyCampaignRef().getLoyaltyRewardType().getRewardTargetRef() != null)
                discountType = info.getLoyaltyCampaignRef().getLoyaltyRewardType().getRewardTargetRef();
            else
                discountType = 3;

            if (info.getLoyaltyCampaignRef().getCampaignType() == 3)
                discountType = 3;


            if (info.getLoyaltyVouchers() != null && info.getLoyaltyVouchers().size() > 0)
                discountType = 4;


            LoyaltyEvent le;
            switch (discountType) {
                case 1:
                    //fixed value
                    tempDiscount += lovalue;
                    le = getLe();
                    // Only the event value is capped; the full value still goes into the running
                    // total.
                    le.setEventValue(getEffectiveDiscount(lovalue, originalPrice));
                    le.setEventType(2);
                    le.setEventTypeParams("campaignInfoRef==" + info.getId());
                    le.setEventLabel(info.getLoyaltyCampaignRef().getName());
                    les.add(le);
                    break;
                case 2:
                case 3:
                    //dynamic percentage
                    tempDiscount += tempPrice * (lovalue / 100.0);
                    le = getLe();
                    // The event value is the running total up to and including this campaign,
                    // capped at the original price.
                    le.setEventValue(getEffectiveDiscount(tempDiscount, originalPrice));
                    le.setEventType(2);
                    le.setEventTypeParams("campaignInfoRef==" + info.getId());
                    le.setEventLabel(info.getLoyaltyCampaignRef().getName());
                    les.add(le);
                    break;

                case 4:
                    //voucher
                    le = getLe();
                    for (LoyaltyVoucher voucher : info.getLoyaltyVouchers()) {
                        LoyaltyVoucherType type = utils.getLoyaltyVoucherTypesById(voucher.getVoucherTypeRef());
                        // A voucher adds nothing when its type is unknown or its use case is
                        // neither 2 (fixed) nor 3 (percentage of the original price).
                        if (type != null) {
                            if (type.getVoucherTypeO().getUseCase() == 2) {
                                //fixed
                                tempDiscount += type.getVoucherValue();
                                le.setEventValue(getEffectiveDiscount(type.getVoucherValue(), originalPrice));


                            } else if (type.getVoucherTypeO().getUseCase() == 3) {
                                //percentage
                                tempDiscount += type.getVoucherValue() * originalPrice / 100.0;
                                le.setEventValue(getEffectiveDiscount(tempDiscount, originalPrice));

                            }

                        }
                    }
                    le.setEventType(2);
                    le.setEventTypeParams("campaignInfoRef==" + info.getId());
                    le.setEventLabel(info.getLoyaltyCampaignRef().getName());
                    les.add(le);
                    break;
            }
        }
        // The shown discount is rounded to cents and capped at the original price; for example, 25
        // against a price of 20 shows 20.
        updateDiscountLabel(Math.min(Utils.round(tempDiscount, 2), originalPrice), ctx.getResources().getString(R.string.trans_loy_primary_monetary_sign));

        // Subtracts the uncapped total and then clamps at zero, so a price of 20 with a discount
        // of 25 becomes 0 rather than -5.
        tempPrice = Utils.round(tempPrice - tempDiscount, 2);
        tempPrice = Math.max(tempPrice, 0);
        updatePriceLabel(tempPrice, ctx.getResources().getString(R.string.trans_loy_primary_monetary_sign));
        new StringBuilder().append("updatePrice lel: ").append(utils.getGson().toJson(les));
        // Copied into a new list, so later recomputations replace the list a caller got from
        // getCurrentSelection rather than altering it.
        currentSelection = new ArrayList<LoyaltyEvent>(les);
    }

    private void updatePriceLabel(double price, String curr) {
        this.price = price;
        price_tv.setText(String.format(ctx.getString(R.string.trans_loy_final_price), price, curr));
    }

    /**
     * Returns null before any selection change; afterwards it returns the events from the latest
     * recomputation.
     */
    public List<LoyaltyEvent> getCurrentSelection() {
        return currentSelection;
    }

    //misc utils

    public int getLoyaltyCount() {
        return utils.getActiveLoyaltyCampaignInfo().size();
    }

    /**
     * Counts the active campaigns whose reward type has status 1.
     */
    public int getLoyaltyRedeemCount() {
        List<LoyaltyCampaignInfo> lofs = utils.getActiveLoyaltyCampaignInfo();
        int i = 0;
        for (LoyaltyCampaignInfo loy : lofs) {
            if (loy.getLoyaltyCampaignRef().getLoyaltyRewardType().getStatus() == 1)
                i++;
        }

        return i;
    }

    /**
     * originalPrice must be set here before any selection change, because updatePrice computes
     * from it. Each call builds a new panel.
     */
    public View getLoyaltyRedeemView(double p, OnLoyaltyRedeemChangedListener onLoyaltyRedeemChangedListener) {
        originalPrice = p;
        initViews(p, onLoyaltyRedeemChangedListener);
        return content;
    }

    /**
     * Totals the vouchers over all active campaigns, skipping any campaign whose voucher list is
     * null.
     */
    public int getLoyaltyVoucherCount() {
        List<LoyaltyCampaignInfo> lofs = utils.getActiveLoyaltyCampaignInfo();
        int i = 0;
        for (LoyaltyCampaignInfo loy : lofs) {
            if (loy.getLoyaltyVouchers() != null)
                i += loy.getLoyaltyVouchers().size();
        }
        return i;
    }


    /**
     * With condense true, returns a single balance that sums every visible account and counter
     * whose resolved English label equals unit, or all of them when unit is null; the unit fields
     * keep the last matching label. With condense false, returns one balance per active campaign,
     * matched against the raw units label, and unmatched values stay zero. Example: condensed with
     * unit points, two visible accounts of 10 and 5 points give one balance of 15.
     */
    public List<LoyaltyBalance> getUnitBalance(String unit, boolean condense) {
        List<LoyaltyCampaignInfo> lofs = utils.getActiveLoyaltyCampaignInfo();
        LoyaltyBalance lb;
        List<LoyaltyBalance> lbs = new ArrayList<>();
        if (condense) {
            lb = new LoyaltyBalance();
            lb.setCounter(0);
            lb.setAccount(0);
            lb.setTitle(unit != null ? "Your " + unit + " balance: " : "Your discount balance: ");
            String u;
            for (LoyaltyCampaignInfo loy : lofs) {
                // Each label is resolved through the config for the English locale, with an empty
                // fallback, before it is compared to unit.
                u = utils.getParameterFromConfig2(loy.getLoyaltyCampaignRef().getLoyaltyAccountType().getUnitsLabel(), "en", "");
                if (loy.getLoyaltyCampaignRef().getLoyaltyAccountType().getVisibility() == 1 && (unit == null || u.equals(unit))) {
                    lb.setAccount(lb.getAccount() + loy.getLoyaltyAccount().getAccountValue());
                    lb.setAccountUnit(u);
                }
                u = utils.getParameterFromConfig2(loy.getLoyaltyCampaignRef().getLoyaltyCounterType().getUnitsLabel(), "en", "");
                if (loy.getLoyaltyCampaignRef().getLoyaltyCounterType().getVisibility() == 1 && (unit == null || u.equals(unit))) {
                    lb.setCounter(lb.getCounter() + loy.getLoyaltyCounter().getCounterValue());
                    lb.setCounterUnit(u);
                }


            }
            lbs.add(lb);
        } else {

            for (LoyaltyCampaignInfo loy : lofs) {
                lb = new LoyaltyBalance();
                //account
                if (loy.getLoyaltyCampaignRef().getLoyaltyAccountType().getVisibility() == 1 && (unit == null || loy.getLoyaltyCampaignRef().getLoyaltyAccountType().getUnitsLabel().equals(unit))) {
                    lb.setAccount(loy.getLoyaltyAccount().getAccountValue());
                    lb.setAccountUnit(loy.getLoyaltyCampaignRef().getLoyaltyAccountType().getUnitsLabel());
                }
                if (loy.getLoyaltyCampaignRef().getLoyaltyCounterType().getVisibility() == 1 && (unit == null || loy.getLoyaltyCampaignRef().getLoyaltyCounterType().getUnitsLabel().equals(unit))) {
                    //counter
                    lb.setCounter(loy.getLoyaltyCounter().getCounterValue());
                    lb.setCounterUnit(loy.getLoyaltyCampaignRef().getLoyaltyCounterType().getUnitsLabel());
                }
                // Each campaign adds an entry even when neither value matches, so the list has
                // exactly one entry per active campaign.
                lb.setTitle(loy.getLoyaltyCampaignRef().getCampaignLabel());
                lbs.add(lb);
            }
        }
        return lbs;
    }

    //create banner
    //add banner

    public void getUnitBalanceBanner(View content, String unit, boolean condense) {
        // Builds the banner from the current balances and appends it to content, which must be a
        // ViewGroup.
        if (bannerInflater == null)
            bannerInflater = LayoutInflater.from(ctx);
        final View loyaltyBox = bannerInflater.inflate(R.layout.loyalty_balance_banner, null, false);

        LoyaltyBalance lb = setBannerValues(loyaltyBox, unit, condense);

        // pulse the balance icon repeatedly; higher balances pulse more often
        if (ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch)) {
            // Pulses only for a positive balance, which also keeps the divisor below at least 10.
            if(lb.getAccount()>0){
                int max = 60 * 1000;
                // The pulse delay is one minute divided by five times the balance plus two, with
                // that divisor capped at 180. Example: a balance of 10 gives 60000 / 60 = 1000 ms,
                // and any balance of 34 or more hits the cap and gives 333 ms.
                int ms = max / (int) Math.min((lb.getAccount() + 2) * 5, 180.0);

                final int slot = ms / 15;
                // The duration is a fifteenth of the delay, scaled by 1 plus the balance (capped
                // at 30) divided by 8, with a floor of 100 ms. Example: a balance of 10 gives a
                // slot of 66 and 66 * 2.25 = 148 ms.
                int duration = Math.max((int) (slot * (1 + Math.min(lb.getAccount(), 30.0) / 8)), 100);

                YoYo
                        .with(Techniques.Pulse)
                        .delay(ms)
                        .repeat(1)
                        .onEnd(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                // Returns before touching any views once the banner is detached;
                                // otherwise setBannerValues would rewrite the labels of a banner
                                // that is no longer shown.
                                if (!ViewCompat.isAttachedToWindow(loyaltyBox))
                                    return;

                                // Balance is re-read on each cycle, so the next delay follows the
                                // current balance. onEnd(this) chains another pulse after every
                                // run, so the loop stops once the banner leaves its window.
                                LoyaltyBalance loc = setBannerValues(loyaltyBox, unit, condense);
                                int max = 60 * 1000;
                                int ms = max / (int) Math.min((loc.getAccount() + 2) * 5, 180.0);

                                final int slot = ms / 15;
                                int duration = Math.max((int) (slot * (1 + Math.min(loc.getAccount(), 30.0) / 8)), 100);
                                YoYo.with(Techniques.Pulse)
                                        .delay(ms)
                                        .onEnd(this)
                                        .duration(duration)
                                        .repeat(1)
                                        .playOn((loyaltyBox.findViewById(R.id.con_main_loyalty_placeholder_balance_icon)));
                            }
                        })
                        .duration(duration)
                        .playOn((loyaltyBox.findViewById(R.id.con_main_loyalty_placeholder_balance_icon)));


            }
        }
        ((ViewGroup) content).addView(loyaltyBox);


    }

    /**
     * With no listener set, or a null one, the apply button does nothing.
     */
    public void setApplyListener(OnApplyLoyaltyListener applyListener) {
        this.applyListener = applyListener;
    }

    /**
     * Receives the unreduced price given to getLoyaltyRedeemView and the last capped discount.
     */
    public interface OnApplyLoyaltyListener {
        void onApply(double price, double discount);
    }

    /**
     * Holds one balance line. As an inner class, each instance needs a helper instance to be
     * created.
     */
    public class LoyaltyBalance {
        /**
         * The account and counter totals start at zero, which is what unmatched or empty balances
         * show.
         */
        double account;
        String accountUnit, counterUnit, title;
        double counter;

        public double getAccount() {
            return account;
        }

        public void setAccount(double account) {
            this.account = account;
        }

        public String getAccountUnit() {
            return accountUnit;
        }

        public void setAccountUnit(String accountUnit) {
            this.accountUnit = accountUnit;
        }

        public void setCounterUnit(String counterUnit) {
            this.counterUnit = counterUnit;
        }

        public double getCounter() {
            return counter;
        }

        public void setCounter(double counter) {
            this.counter = counter;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Adapter callback that keeps this helper's totals in step with the list.
     */
    public class RedeemListener extends OnLoyaltyRedeemChangedListener {

        /**
         * Does nothing here; applying goes through applyButton and OnApplyLoyaltyListener instead.
         */
        @Override
        public void onApplyPressed(double price, double discount) {

        }

        @Override
        public void onItemChanged(List<LoyaltyCampaignInfo> selectedCampaignInfo, Map<Integer, Boolean> selected, double price) {
            // Recomputing first lets the forwarded listener read the new labels and the new
            // getCurrentSelection result.
            updatePrice(selectedCampaignInfo, selected, price);
            if (changeListener != null)
                changeListener.onItemChanged(selectedCampaignInfo, selected, price);
        }
    }
}
