/*
 * Places campaign banners, popup dialogs and loyalty redeem views into host layouts, and takes
 * their content from helpers supplied by the Trm singleton. Callers first bind a Context or
 * Activity through init or getInstance(context), which also fetches the Trm instance. The banner
 * helper is then cached by addBanner, getBannerCount, addPopup, onPause or onResume, and
 * clickEvent reuses it. onPause and onResume forward the host's lifecycle to that same helper.
 */
package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.loyalty.domain.LoyaltyRedeemHelper;
import com.siemens.sdk.flow.loyalty.domain.OnLoyaltyRedeemChangedListener;
import com.siemens.sdk.flow.trm.CampaignBannerHelper;

public class TrmUtils {
    private static final String TAG = TrmUtils.class.getSimpleName();
    private boolean TRM_MASTER_SWITCH = false;

    static public String getTag() {
        return TAG;
    }

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final TrmUtils ourInstance = new TrmUtils();
    Trm flow;
    Context ctx;
    /**
     * Set only by init(Activity); init(Context) leaves it unchanged.
     */
    Activity app;
    LoyaltyRedeemHelper loyaltyRedeemHelper;
    PopupWindow popupWindow;
    CampaignBannerHelper campaignBannerHelper;


    private TrmUtils() {
    }


    /**
     * Cached after the first call. It needs flow, which init sets.
     */
    private LoyaltyRedeemHelper getLoyaltyRedeemHelper() {
        if (loyaltyRedeemHelper == null) {
            loyaltyRedeemHelper = flow.getLoyaltyRedeemHelper();
        }
        return loyaltyRedeemHelper;
    }

    static public TrmUtils getInstance() {
        return ourInstance;
    }

    /**
     * Keeps an existing Trm instance, so only the context changes.
     */
    public TrmUtils init(Context context) {
        this.ctx = context;
        if (flow == null) {
            flow = Trm.getInstance();
        }
        return ourInstance;
    }

    /**
     * Always refreshes flow from Trm.getInstance(), unlike init(Context).
     */
    public TrmUtils init(Activity context) {
        this.app = context;
        this.ctx = this.app;
        this.flow = Trm.getInstance();
        return ourInstance;
    }

    /**
     * containerView must be a LinearLayout. Its children are replaced by the redeem view built for
     * redeemValue.
     */
    public void addRedeem(View containerView, double redeemValue, OnLoyaltyRedeemChangedListener listener) {
        loyaltyRedeemHelper = getLoyaltyRedeemHelper();
        LinearLayout ll = (LinearLayout) containerView;
        ll.removeAllViews();
        View redeemView = loyaltyRedeemHelper.getLoyaltyRedeemView(redeemValue, listener);
        try {
            ((LinearLayout) containerView).addView(redeemView);
        } catch (Exception e) {
            // If the returned view already has a parent, addView throws. The view is detached from
            // that parent and added again.
            Log.e(TAG, "addRedeem: PARENT VIEW EXCEPTION!\n" + e.getLocalizedMessage());
            if (redeemView.getParent() != null) {
                ViewGroup vg = (ViewGroup) redeemView.getParent();
                vg.removeView(redeemView);
            }
            ll.addView(redeemView);
        }
    }

    public Trm getTrm() {
        return flow;
    }

    /**
     * The overloads fill in defaults: enableClick true, delay -1, gravityCenter true, imageHeight
     * -1 and targetHtml null.
     */
    public void addBanner(View view, String bannerKey, Activity app) {
        addBanner(view, bannerKey, true, app);
    }

    public void addBanner(View view, String bannerKey, boolean enableClick, Activity app) {
        addBanner(view, bannerKey, enableClick, -1, app);
    }

    public void addBanner(View view, String bannerKey, boolean enableClick, int delay, Activity app) {
        addBanner(view, bannerKey, enableClick, delay, true, -1, null, app);
    }

    /**
     * Fills view with the banner for bannerKey in language "en". The view becomes VISIBLE only
     * when a banner is returned and GONE otherwise. A null view returns before any helper call,
     * leaving the cached helper unchanged.
     */
    public void addBanner(View view, String bannerKey, boolean enableClick, int delay, boolean gravityCenter,
                          int imageHeight, String targetHtml, Activity app) {
        if (flow == null) {
            flow = Trm.getInstance();
        }
        if (view == null) {
            return;
        }

        campaignBannerHelper = flow.getCampaignBannerHelper();

        View banner = campaignBannerHelper.getBanner(bannerKey, "en", view, delay,
                imageHeight, targetHtml, enableClick, app);
        if (banner == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void clickEvent(View view, Activity app) {
        clickEvent(view, true, app);
    }

    /**
     * The view's tag must be an Integer or null, and it is passed to handleBannerClick.
     * campaignBannerHelper must already be cached by an earlier banner call or by onPause or
     * onResume.
     */
    public void clickEvent(View view, boolean hide, Activity app) {
        Integer tag = (Integer) view.getTag();
        if (hide) {
            view.setVisibility(View.GONE);
        }
        campaignBannerHelper.handleBannerClick(tag, app);
    }

    /**
     * Also refreshes the cached helper that clickEvent uses.
     */
    public int getBannerCount(String bannerKey) {
        campaignBannerHelper = flow.getCampaignBannerHelper();
        int count = campaignBannerHelper.getBannerCount(bannerKey, "en");
        return count;
    }

    public void addPopup(String bannerKey, Activity app) {
        addPopup(bannerKey, true, app);
    }

    /**
     * Shows the banner for bannerKey in a cancelable Dialog and returns quietly when there is no
     * banner. The banner's tag must be a non-null Integer, because it is unboxed to int.
     */
    public void addPopup(String bannerKey, boolean enableClick, Activity app) {
        if (campaignBannerHelper == null) {
            campaignBannerHelper = flow.getCampaignBannerHelper();
        }
        View badgeRoot = campaignBannerHelper.getBanner(bannerKey, "en", null, app);
        if (badgeRoot == null) {
            return;
        }
        int sdkButtonId = (Integer) badgeRoot.getTag();
        Log.d(getTag(), "addPopup tag: " + sdkButtonId);
        final Dialog ab = new Dialog(app);
        try {
            ab.setContentView(badgeRoot);
        } catch (IllegalStateException e) {
            ViewGroup parent = (ViewGroup) badgeRoot.getParent();
            parent.removeView(badgeRoot);
            ab.setContentView(badgeRoot);
        }
        ab.setCancelable(true);
        ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.d(TAG, getTag());
                // Swapping in an empty view detaches badgeRoot from this dialog, so a later
                // addPopup can show the same view.
                ab.setContentView(new View(ab.getContext()));
            }
        });
        ab.show();
    }

    /**
     * If no banner call has cached a helper yet, one is created from ctx.
     */
    public void onPause() {
        if (campaignBannerHelper == null) {
            campaignBannerHelper = new CampaignBannerHelper(ctx);
        }
        campaignBannerHelper.onPause();
    }

    public void onResume() {
        if (campaignBannerHelper == null) {
            campaignBannerHelper = new CampaignBannerHelper(ctx);
        }
        campaignBannerHelper.onResume();
    }


    public Trm getFlow() {
        return this.flow;
    }

    public Activity getApp() {
        return this.app;
    }

    /**
     * Re-initializes Trm with the given context and keeps the result as flow.
     */
    public Trm getFlow(Context context) {
        this.flow = Trm.getInstance().init(context);
        return this.flow;
    }

    /**
     * Each call rebinds the shared instance to the given context.
     */
    public static TrmUtils getInstance(Activity activity) {
        TrmUtils ti = TrmUtils.getInstance();
        ti.init(activity);
        return ti;
    }

    public static TrmUtils getInstance(Context context) {
        TrmUtils ti = TrmUtils.getInstance();
        ti.init(context);
        return ti;
    }
}
