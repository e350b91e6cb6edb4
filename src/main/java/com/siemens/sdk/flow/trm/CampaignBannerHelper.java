/*
 * Picks, builds and shows campaign banners for app screens, and handles clicks and cancellations
 * on them. A getBanner call selects a banner for a screen key, either by rotating through ids or
 * by index. It checks the session, presentation and comeback rules using Once counters and a
 * per-banner status held by Utils. It then inflates an infotainment, simple, popup or AdMob view,
 * adds it to the caller's container or shows it in a dialog, and wires click and cancel listeners.
 * Each view carries its banner id as tag, which the click and cancel paths read back to set the
 * status (2 clicked, 3 cancelled), start comeback timing, track the event and open the configured
 * target. While Utils asks for buffering, requests are stored and must be replayed later through
 * getBannersFromBuffer.
 */
package com.siemens.sdk.flow.trm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.TrmExtParams;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.presentation.campaigns.details.LoyaltyCampaignDetailsActivity;
import com.siemens.sdk.flow.loyalty.presentation.vouchers.LoyaltyVouchersActivity;
import com.siemens.sdk.flow.poi.presentation.details.PoiDetailsActivity;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.BannerParameters;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.utils.TrmTicketing;
import com.siemens.sdk.flow.utils.TrmTracker;
import com.siemens.sdk.flow.utils.Utils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import jonathanfinerty.once.Amount;
import jonathanfinerty.once.Once;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Creates the views for banners and popups of a screen and handles their state.<br>
 * <ul>
 *     <li>- selects the next banner for a screen and checks its presentation and comeback rules</li>
 *     <li>- builds the banner view (infotainment, simple, pop or AdMob) and adds it to a container or shows it as a popup</li>
 *     <li>- handles clicks and cancellations of banners and tracks the according events</li>
 *     <li>- buffers banner requests while banners should be buffered</li>
 * </ul>
 */
@Keep
public class CampaignBannerHelper {

    private static final String TAG = "CampaignBannerHelper";
    /**
     * Prefixes for Once tags and preference keys. Each is followed by a banner id, or a screen key
     * for CURRENT_BANNER_PREF, so the counters of different banners and screens never share a tag.
     */
    private static final String PRESENT_PREF = "present_";
    private static final String COMEBACK_PREF = "comeback_";
    private static final String SESSION_PREF = "session_";
    private static final String CURRENT_BANNER_PREF = "current_banner_";

    /**
     * updateLastLocation compares this gap of 30 000 ms with the time since lastLocUpdate, so
     * getBanner calls that come closer together than that reuse the location already requested.
     */
    private static final long LOC_UPDATE_OFFSET = 1000 * 30; // update position every 30 seconds

    static final boolean SHOULD_REUSE_BANNER_VIEWS = false;

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Location type codes passed to getBanner. Only DESTINATION and DEPARTURE store the given
     * latlng there; every other value leaves the Utils locations untouched before selection.
     */
    public static final int TRM_LOCATION_TYPE_NONE = -1;
    public static final int TRM_LOCATION_TYPE_CURRENT = 0;
    public static final int TRM_LOCATION_TYPE_HOME = 1;
    public static final int TRM_LOCATION_TYPE_WORK = 2;
    public static final int TRM_LOCATION_TYPE_DESTINATION = 3;
    public static final int TRM_LOCATION_TYPE_DEPARTURE = 4;
    public static final int TRM_LOCATION_TYPE_ROUTES = 5;
    public static final int TRM_LOCATION_TYPE_JDEPARTURE = 6;

    public static String getTag() {
        return TAG;
    }

    /**
     * Method to call when a click on the view originating from this class has been detected.
     * <p>
     * The view is hidden and the click is handled for the banner whose id is bound to the view as tag.
     *
     * @param campaignBannerHelper - The {@link CampaignBannerHelper} that provided the content for the clicked view.
     * @param v                    - The {@link View} that was clicked (which in turn provided the needed data (in a tag) to identify the clicked instance).
     * @param activity             - The parent activity of the view in case it is needed as a base context for further actions.
     */
    public static void clickEventFromView(CampaignBannerHelper campaignBannerHelper, View v, Activity activity) {
        // Goes through clickEvent(View, Activity), which passes hide = true, so the clicked view
        // itself becomes GONE before handleBannerClick runs.
        campaignBannerHelper.clickEvent(v, activity);
    }

    /**
     * Method to call when a click on the cancel button of a view originating from this class has been detected.
     *
     * @param campaignBannerHelper - The {@link CampaignBannerHelper} that provided the content for the cancelled view.
     * @param v                    - The {@link View} that was clicked (which in turn provided the needed data (in a tag) to identify the cancelled instance).
     */
    public static void cancelEventFromView(CampaignBannerHelper campaignBannerHelper, View v) {
        // The view must be the cancel button carrying the banner id as tag, as set by the view
        // builders below.
        campaignBannerHelper.cancelEvent(v);
    }

    /**
     * Loads the condensed font from the app assets, binds Glide to the application context, and
     * asks Utils for the last known location and a new one. A font missing from the assets makes
     * Typeface.createFromAsset throw here, so no helper is created.
     */
    public CampaignBannerHelper(Context ctx) {
        this.ctx = ctx;
        font = Typeface.createFromAsset(ctx.getAssets(), "OpenSans-CondLight.ttf");
        this.glide = Glide.with(this.ctx.getApplicationContext());
        utils = Utils.getInstance();
        utils.requestLastLocation();
        utils.requestNewLocation();
    }

    /**
     * Reacts to the cancellation of a view by a click
     * <p>
     * The banner view holding the cancel button is hidden and the cancellation is handled for the banner.
     *
     * @param v - the {@link View} that was cancelled.
     */
    private void cancelEvent(View v) {
        // The tag set by the view builders is the banner id; a missing tag makes the unboxing
        // throw. The view two levels above the cancel button is hidden, not the button itself, so
        // the change depends on how deep the layouts nest the button.
        int id = (Integer) v.getTag();
        ((View) v.getParent().getParent()).setVisibility(View.GONE);
        // Status 3, stored by handleBannerCancel, makes every later getBanner call for this banner
        // hide it, through the status switch there.
        handleBannerCancel(id);
    }

    /**
     * Checks if the given Banner should comeback to be presented, according to the defined comeback type.
     *
     * @param banner the Banner in question
     * @return whether or not the Banner can be presented again
     */
    private boolean checkComeback(Banner banner) {
        // Only reached from getBanner when the stored status is 2 (clicked). Comeback types: 0
        // returns at once, 1 never, 2 after a count of requests, 3 after a time span, and any
        // other value never. When the result is true, the comeback tag is cleared and the status
        // is reset to 0, so the next request goes through checkPresentation again.
        boolean presentable = false;
        switch (banner.getComebackType()) {
            case 0:
                presentable = true;
                Once.clearDone(COMEBACK_PREF + banner.getId());
                utils.putStatus(banner.getId(), 0);
                break;
            case 1:
                // never present again
                presentable = false;
                break;
            case 2:
                // The click already marked the comeback tag once, and each call here adds one more
                // mark. The banner passes when the count equals ntimes exactly, then the count
                // restarts. Example: ntimes = 3 gives count 2 on the first request after the click
                // (hidden) and count 3 on the second (shown). A missing ntimes makes parseInt
                // throw, and getBanner's outer catch then returns null.
                String ntimes = utils.getParameterFromConfig2(banner.getComebackParams(), "ntimes");
                Once.markDone(COMEBACK_PREF + banner.getId());
                presentable = Once.beenDone(COMEBACK_PREF + banner.getId(), Amount.exactly(Integer.parseInt(ntimes)));
                if (presentable) {
                    Once.clearDone(COMEBACK_PREF + banner.getId());
                    utils.putStatus(banner.getId(), 0);
                }
                break;
            case 3:
                // The span is the "after" unit times "amount" (default 1). The banner passes when
                // the last comeback mark is older than that span. Example: after = HOUR and amount
                // = 2 give 7 200 000 ms; a click at 10:00 keeps the banner hidden at 11:30 and
                // lets it return at 12:01. An unknown unit gives 0 ms, so it returns on the next
                // request.
                long offsetMillis = getMillisTimeUnit(utils.getParameterFromConfig2(banner.getComebackParams(), "after"), Long.parseLong(utils.getParameterFromConfig2(banner.getComebackParams(), "amount", "1")));
                presentable = !Once.beenDone(offsetMillis, COMEBACK_PREF + banner.getId());
                if (presentable) {
                    Once.clearDone(COMEBACK_PREF + banner.getId());
                    utils.putStatus(banner.getId(), 0);
                }
                break;
            default:
                break;
        }
        if (presentable) {
            // Keeps clickedBanners limited to banners that are still waiting to come back.
            clickedBanners.remove(banner.getId());
        }
        return presentable;
    }

    /**
     * Expects a position of the form "screen:type"; a position without ':' makes the split index
     * throw. It returns the stored top or bottom view only when the part of the screen before the
     * first '_' equals lastStack. Example: "home_main:top" with lastStack "home" gives
     * lastBannerTop, and any type other than top or bottom gives null.
     */
    private View checkLastView(String position, View banner) {
        String screen = position.split(":")[0];
        String type = position.split(":")[1];
        if (screen.split("_")[0].equals(lastStack)) {
            if (type.equals("top")) {
                return lastBannerTop;
            } else if (type.equals("bottom")) {
                return lastBannerBottom;
            }
        }
        return null;
    }

    /**
     * Checks if the given Banner may be presented in this app session, if it is restricted to once per session.
     *
     * @param banner the Banner in question
     * @return whether or not the Banner can be presented
     */
    private boolean checkOncePerSession(Banner banner) {
        // Any non-empty oncePerSession value turns the limit on. The first call in an app session
        // marks the session tag and passes, and later calls in the same session fail. getBanner
        // clears this tag before checking again on the comeback path.
        String oncePerSession = utils.getParameterFromConfig2(banner.getPresentationParams(), "oncePerSession");
        boolean presentable = true;
        if ((oncePerSession != null) && !oncePerSession.equals("")) {
            presentable = !Once.beenDone(Once.THIS_APP_SESSION, SESSION_PREF + banner.getId());
            if (presentable) {
                Once.markDone(SESSION_PREF + banner.getId());
            }
        }
        return presentable;
    }

    /**
     * Checks if the given Banner should be presented, according to the defined presentation type (always, once per session, version, ntimes, offset).
     *
     * @param banner the Banner in question
     * @return whether or not the Banner can be presented
     */
    private boolean checkPresentation(Banner banner) {
        // A null presentation type means the banner is never shown. Each type that counts marks
        // the PRESENT_PREF tag on every call, so the checks themselves use up presentations.
        if (banner.getPresentationType() == null) {
            return false;
        }

        boolean presentable = false;
        // Presentation types: 0 always, 1 the ntimes count after the session check in getBanner, 2 an optional
        // version compared with the library version code, 3 the ntimes count, 4 the ntimes count
        // within the every time span. Unknown types are never presented.
        switch (banner.getPresentationType()) {
            case 0:
                presentable = true;
                break;

            case 1:
                // Marks first, then passes while the count does not exceed ntimes. Example: ntimes
                // = 2 shows the banner on calls 1 and 2 and hides it from call 3 on. This tag is
                // only cleared again by getBanner on a comeback.
                String ntimes = utils.getParameterFromConfig2(banner.getPresentationParams(), "ntimes");
                presentable = true;
                if (presentable) {
                    Once.markDone(PRESENT_PREF + banner.getId());
                    presentable = !Once.beenDone(PRESENT_PREF + banner.getId(), Amount.moreThan(Integer.parseInt(ntimes)));
                }
                break;

            case 3:
                // Marks first, then passes only when the count reaches ntimes exactly, and clears
                // the tag so counting restarts. Example: ntimes = 3 hides calls 1 and 2, shows
                // call 3, and call 4 counts as 1 again.
                ntimes = utils.getParameterFromConfig2(banner.getPresentationParams(), "ntimes");
                Once.markDone(PRESENT_PREF + banner.getId());
                presentable = Once.beenDone(PRESENT_PREF + banner.getId(), Amount.exactly(Integer.parseInt(ntimes)));
                if (presentable) {
                    Once.clearDone(PRESENT_PREF + banner.getId());
                }
                break;

            case 2:
                // With a version, the banner is shown only when the library version code equals it
                // and the tag has not been marked in this app version. Without a version it is
                // shown once per app version. Example: version "42" and version code 42 show it on
                // the first call only, until the app version changes.
                String version = utils.getParameterFromConfig2(banner.getPresentationParams(), "version");
                ntimes = utils.getParameterFromConfig2(banner.getPresentationParams(), "ntimes");
                int v;
                if ((version != null) && !version.equals("")) {
                    v = Integer.parseInt(version);
                    presentable = utils.LibBuildConfig().getVersionCode() == v ? !Once.beenDone(Once.THIS_APP_VERSION, PRESENT_PREF + banner.getId()) : false;
                } else {
                    presentable = !Once.beenDone(Once.THIS_APP_VERSION, PRESENT_PREF + banner.getId());
                }
                if (presentable) {
                    Once.markDone(PRESENT_PREF + banner.getId());
                }
                break;

            case 4:
                ntimes = utils.getParameterFromConfig2(banner.getPresentationParams(), "ntimes");
                // The window is ntimes units long, because ntimes is also passed as the amount; an
                // empty ntimes means 1 unit and 1 showing. The banner passes while the marks
                // inside the window, this call included, do not exceed ntimes. Example: every =
                // DAY and ntimes = 2 give a window of 172 800 000 ms, where the first two calls
                // show the banner and the third hides it.
                long offsetMillis = getMillisTimeUnit(utils.getParameterFromConfig2(banner.getPresentationParams(), "every"), (ntimes != null) && !ntimes.equals("") ? Long.parseLong(ntimes) : 1, Once.lastDone(PRESENT_PREF + banner.getId()));
                Once.markDone(PRESENT_PREF + banner.getId());
                presentable = !Once.beenDone(offsetMillis, PRESENT_PREF + banner.getId(), Amount.moreThan((ntimes != null) && !ntimes.equals("") ? Integer.parseInt(ntimes) : 1));
                if (!presentable) {
                    new StringBuilder().append("checkPresentation (4): presented too often since ").append(offsetMillis);
                } else {
                    new StringBuilder().append("checkPresentation (4): still presentable since ").append(offsetMillis);
                }

                break;

            default:
                break;
        }
        return presentable;
    }

    private void clickEvent(View v, Activity app) {
        clickEvent(v, true, app);
    }

    /**
     * Returns null when the boolean resource turns AdMob off, and getBanner then hides the
     * container. The view gets the banner id as tag, but handleBannerClick returns early for
     * banner type 4, so clicks on it change no status.
     */
    private View getAdMobBanner(final Banner banner, final String position) {
        if (!ctx.getResources().getBoolean(R.bool.setting_trm_use_ad_mob)) {
            return null;
        }

        View campaignBanner = getLayoutView(banner.getFormatType(), position);

        // The ad view is looked up in the layout for the banner's own format type.
        final AdView mAdView = campaignBanner.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad stays hidden until onAdLoaded makes it visible, so an ad that never loads leaves
        // only the empty layout.
        mAdView.setVisibility(View.GONE);

        mAdView.setAdListener(new AdListener() {
            private void showToast(String message) {
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLoaded() {
                showToast("Ad loaded.");
                if (mAdView.getVisibility() == View.GONE) {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdOpened() {
                showToast("Ad opened.");
            }

            @Override
            public void onAdClosed() {
                showToast("Ad closed.");
            }
        });

        mAdView.loadAd(adRequest);
        campaignBanner.setTag(banner.getId());

        return campaignBanner;
    }

    /**
     * Content comes from two sources. The banner parameters give the title and text, with the
     * infotainment record used where they are empty. The banner's own image overrides the
     * infotainment image. The container argument is not read.
     */
    private View getInfotainmentBanner(View container, Banner banner, String position) {
        // get the parameters for format and styling
        BannerParameters bannerParams = new BannerParameters(banner, utils);
        // Converting through Html and toString removes the markup, so the emptiness check further
        // down tests the visible title text.
        String title = Html.fromHtml(bannerParams.getTitle(), Html.FROM_HTML_MODE_LEGACY).toString();
        boolean onlyTitle = bannerParams.isOnlyTitle();
        boolean onlyImage = bannerParams.isOnlyImage();

        // The onlyImage flag replaces the banner's format type with format 6.
        View campaignBanner = getLayoutView(onlyImage ? 6 : banner.getFormatType(), position);
        ImageView imgvIcon = campaignBanner.findViewById(R.id.campaign_image_banner);

        String imgUrl = "";
        String titleInfotainment = "";
        String textInfotainment = "";
        // When no infotainment is found, its title, text and image stay empty and the image view
        // keeps the visibility it has in the layout.
        Infotainment infotainment = utils.getInfotainmentById(banner.getInfotainmentRef());
        if (infotainment == null) {
        } else {
            titleInfotainment = infotainment.getTitle();
            textInfotainment = infotainment.getText();
            if ((infotainment.getImageRef() == null) || infotainment.getImageRef().equals("")) {
                imgvIcon.setVisibility(View.GONE);
            } else {
                imgUrl = infotainment.getImageRef();
                imgvIcon.setVisibility(View.VISIBLE);
            }
        }

        // The banner's own image, when set, replaces the infotainment image and shows the image
        // view even if the line before hid it.
        if ((banner.getImageRef() == null) || banner.getImageRef().equals("")) {
        } else {
            imgUrl = banner.getImageRef();
            imgvIcon.setVisibility(View.VISIBLE);
        }

        if (onlyImage) {
            ((TextView) campaignBanner.findViewById(R.id.campaign_title_banner)).setText(Html.fromHtml(titleInfotainment, Html.FROM_HTML_MODE_LEGACY));
            ((TextView) campaignBanner.findViewById(R.id.campaign_text_banner)).setText("");
            // The ".gif" suffix selects Glide's GIF decoding. Only-image views are fitted whole
            // with no placeholder, and the others are cropped to fill the view and show a loading
            // drawable first.
            if (imgUrl.endsWith(".gif")) {
                glide.asGif().load(imgUrl)
                        .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fitCenter())
                        .into(imgvIcon);
            } else {
                glide.load(imgUrl)
                        .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fitCenter())
                        .into(imgvIcon);
            }
        } else {
            if (imgUrl.endsWith(".gif")) {
                glide.asGif().load(imgUrl)
                        .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.icon_loading)
                                        .centerCrop())
                        .into(imgvIcon);
            } else {
                glide.load(imgUrl)
                        .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.icon_loading)
                                        .centerCrop())
                        .into(imgvIcon);
            }
        }

        // overwrite static values with infotainment data
        if ((title == null) || title.equals("")) {
            // An empty title parameter falls back to the infotainment title, which is itself empty
            // when no record was found.
            title = titleInfotainment;
        }

        // overwrite static values with parameterized values
        String text = textInfotainment;
        // A non-empty text parameter wins; otherwise the infotainment text set just above stays.
        if ((bannerParams.getText() != null) && !bannerParams.getText().isEmpty()) {
            text = utils.getParameterFromConfig2(banner.getBannerParams(), "text", text);
            text = bannerParams.getText();
        }

        // display layout
        ((TextView) campaignBanner.findViewById(R.id.campaign_title_banner)).setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
        if (onlyTitle) {
            campaignBanner.findViewById(R.id.campaign_text_banner).setVisibility(View.INVISIBLE);
            ((TextView) campaignBanner.findViewById(R.id.campaign_text_banner)).setText("");
        } else {
            ((TextView) campaignBanner.findViewById(R.id.campaign_text_banner)).setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            campaignBanner.findViewById(R.id.campaign_text_banner).setVisibility(View.VISIBLE);
        }

        // styling
        int textColor = Color.parseColor(bannerParams.getTextColor());
        int bgColor = Color.parseColor(bannerParams.getBackground());
        ((TextView) campaignBanner.findViewById(R.id.campaign_title_banner)).setTextColor(textColor);
        ((TextView) campaignBanner.findViewById(R.id.campaign_text_banner)).setTextColor(textColor);
        ((TextView) campaignBanner.findViewById(R.id.campaign_title_banner)).setTypeface(font);
        // Layouts have either a RelativeLayout or a LinearLayout root, so both lookups are
        // null-checked and whichever exists takes the background color.
        RelativeLayout relativeLayout = campaignBanner.findViewById(R.id.campaign_rl_banner);
        if (relativeLayout != null) {
            relativeLayout.setBackgroundColor(bgColor);
        }
        LinearLayout linearLayout = campaignBanner.findViewById(R.id.campaign_banner_ll);
        if (linearLayout != null) {
            linearLayout.setBackgroundColor(bgColor);
        }
        // This runs after the text and onlyTitle handling, so onlyImage wins when both flags are
        // set.
        if (onlyImage) { // also clean text fields, because they are visible in their background size
            ((TextView) campaignBanner.findViewById(R.id.campaign_title_banner)).setText("");
            ((TextView) campaignBanner.findViewById(R.id.campaign_text_banner)).setText("");
            campaignBanner.findViewById(R.id.campaign_title_banner).setVisibility(View.INVISIBLE);
            campaignBanner.findViewById(R.id.campaign_text_banner).setVisibility(View.INVISIBLE);
        }

        // activate listeners
        campaignBanner.setTag(banner.getId()); // bind banner id as tag to the view
        // cancelEvent reads the tag from the cancel button it was called with, not from the banner
        // root, so both views need the id.
        campaignBanner.findViewById(R.id.con_cancel_iv).setTag(banner.getId()); // bind banner id as tag to the cancelButton

        return campaignBanner;
    }

    /**
     * Format 1 and any unknown value both map to the compact layout. Example: format 7 gives
     * campaign_banner_layout_compact.
     */
    private int getLayout(int formatType) {
        switch (formatType) {
            case 1:
            default:
                return R.layout.campaign_banner_layout_compact;
            case 2:
                return R.layout.campaign_banner_layout_slim;
            case 3:
                return R.layout.campaign_banner_layout_simple;
            case 4:
                return R.layout.campaign_banner_layout_pop;
            case 5:
                return R.layout.campaign_banner_layout_admob;
            case 6:
                return R.layout.campaign_banner_layout_only_image;
        }
    }

    // inflates a new view for the format type and registers it for the position
    private View getLayoutView(int formatType, String position) {
        if (inflater == null) {
            inflater = LayoutInflater.from(ctx);
        }

        // The map key is "formatType:position", so a later view for the same format and position
        // replaces the earlier entry.
        position = formatType + ":" + position;

        // The view is inflated without a parent and is not attached, so the caller decides where
        // it goes. Every call inflates a new view with a newly generated id.
        View view = inflater.inflate(getLayout(formatType), null, false);
        view.setId(View.generateViewId());
        layoutViewMap.put(position, view);
        view.setVisibility(View.VISIBLE);
        return view;
    }


    private

    long getMillisTimeUnit(String timeUnit) {
        // Example: "HOUR" gives 3 600 000 ms.
        return getMillisTimeUnit(timeUnit, 1);
    }

    // gets the next banner for a specified position by cycling through all available banners for the current screen
    private

    Banner getNextBanner(String position) {
        // Index -1 selects the rotating path of getNextBanner(String, int), which also stores the
        // chosen id in the preferences.
        return getNextBanner(position, -1);
    }

    // get the banner view showing only the banner's own content
    private

    View getOnlyImageBanner(View campaignBanner, Banner banner, String position) {
        // get the parameters for format and styling
        BannerParameters bannerParams = new BannerParameters(banner, utils);
        String title = Html.fromHtml(bannerParams.getTitle(), Html.FROM_HTML_MODE_LEGACY).toString();
        String text = bannerParams.getText();
        int textColor = Color.parseColor(bannerParams.getTextColor());
        int bgColor = Color.parseColor(bannerParams.getBackground());
        String imgUrl = banner.getImageRef();

        boolean onlyImage = bannerParams.isOnlyImage();

        // The view passed in is not used; a new one is inflated, using the only-image layout when
        // onlyImage is set.
        campaignBanner = getLayoutView(onlyImage ? 6 : banner.getFormatType(), position);
        ImageView imgvIconPop = campaignBanner.findViewById(R.id.campaign_image_banner);
        // Text here comes only from the banner parameters, with no infotainment fallback. A
        // missing image hides only the image view, and the title and text stay visible.
        if ((imgUrl == null) || imgUrl.equals("")) {
            imgvIconPop.setVisibility(View.GONE);
        } else {
            imgvIconPop.setVisibility(View.VISIBLE);
            if (onlyImage) {
                if (imgUrl.endsWith(".gif")) {
                    glide.asGif().load(imgUrl)
                            .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.icon_loading)
                                            .fitCenter())
                            .into(imgvIconPop);
                } else {
                    glide.load(imgUrl)
                            .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.icon_loading)
                                            .fitCenter())
                            .into(imgvIconPop);
                }
            } else {
                if (imgUrl.endsWith(".gif")) {
                    glide.asGif().load(imgUrl)
                            .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.icon_loading)
                                            .centerCrop())
                            .into(imgvIconPop);
                } else {
                    glide.load(imgUrl)
                            .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.icon_loading)
                                            .centerCrop())
                            .into(imgvIconPop);
                }
            }
        }
        // styling
        RelativeLayout relativeLayout = campaignBanner.findViewById(R.id.campaign_rl_banner);
        if (relativeLayout != null) {
            relativeLayout.setBackgroundColor(bgColor);
        }
        LinearLayout linearLayout = campaignBanner.findViewById(R.id.campaign_banner_ll);
        if (linearLayout != null) {
            linearLayout.setBackgroundColor(bgColor);
        }
        ((TextView) campaignBanner.findViewById(R.id.campaign_title_banner)).setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
        ((TextView) campaignBanner.findViewById(R.id.campaign_text_banner)).setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        ((TextView) campaignBanner.findViewById(R.id.campaign_title_banner)).setTextColor(textColor);
        ((TextView) campaignBanner.findViewById(R.id.campaign_text_banner)).setTextColor(textColor);
        ((TextView) campaignBanner.findViewById(R.id.campaign_title_banner)).setTypeface(font);
        // With onlyImage the text views are GONE and take no space; otherwise both are made
        // visible again, because views from the layout may start hidden.
        if (onlyImage) { // also hide text fields, because they are visible in their background size
            campaignBanner.findViewById(R.id.campaign_title_banner).setVisibility(View.GONE);
            campaignBanner.findViewById(R.id.campaign_text_banner).setVisibility(View.GONE);
        } else {
            campaignBanner.findViewById(R.id.campaign_title_banner).setVisibility(View.VISIBLE);
            campaignBanner.findViewById(R.id.campaign_text_banner).setVisibility(View.VISIBLE);
        }

        // activate click listeners
        campaignBanner.setTag(banner.getId()); // bind banner id as tag to the view
        campaignBanner.findViewById(R.id.con_cancel_iv).setTag(banner.getId()); // bind banner id as tag to the cancelButton

        return campaignBanner;
    }

    // get the alert popup for a specific id
    private

    View getPopBanner(Banner banner, String position) {
        // get the parameters for format and styling
        BannerParameters bannerParams = new BannerParameters(banner, utils);
        boolean onlyTitle = bannerParams.isOnlyTitle();
        boolean onlyImage = bannerParams.isOnlyImage();

        int textColor = Color.parseColor(bannerParams.getTextColor());
        int bgColor = Color.parseColor(bannerParams.getBackground());
        String imgUrl = banner.getImageRef();

        View campaignBanner = getLayoutView(banner.getFormatType(), position);
        ImageView imgvIcon = campaignBanner.findViewById(R.id.campaign_image_banner);
        String title = "";
        String text = "";
        if ((imgUrl == null) || imgUrl.equals("")) { // no image url from banner
            Infotainment infotainment;
            if ((banner.getInfotainmentRef() != null) && (banner.getInfotainmentRef().intValue() > 0)) { // infotainment reference from banner?
                infotainment = utils.getInfotainmentById(banner.getInfotainmentRef());
                if (infotainment == null) {
                    return null; // we cannot show an alert popup without title or text
                } else { // got infotainment
                    imgUrl = infotainment.getImageRef();
                    title = infotainment.getTitle();
                    // The infotainment text is used only when the banner has no text parameter of
                    // its own.
                    if (bannerParams.getText().isEmpty()) {
                        text = infotainment.getText();
                    }

                    // When the infotainment has no title, the image is not loaded and the image
                    // view keeps its layout visibility.
                    if ((title != null)) {
                        // display image
                        if ((imgUrl == null) || imgUrl.equals("")) {
                            imgvIcon.setVisibility(View.GONE);
                        } else {
                            if (imgUrl.endsWith(".gif")) {
                                glide.asGif().load(imgUrl)
                                        .apply(new RequestOptions()
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                        .placeholder(R.drawable.icon_loading)
                                                        .fitCenter())
                                        .into(imgvIcon);
                            } else {
                                glide.load(imgUrl)
                                        .apply(new RequestOptions()
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                        .placeholder(R.drawable.icon_loading)
                                                        .fitCenter())
                                        .into(imgvIcon);
                            }
                        }
                    }
                }
            } else { // no infotainment reference
                // Without an image or a reference, title and text come only from the banner
                // parameters below.
                imgvIcon.setVisibility(View.GONE);
            }
        } else { // use only the image
            // display image
            imgvIcon.setVisibility(View.VISIBLE);
            if (imgUrl.endsWith(".gif")) {
                glide.asGif().load(imgUrl)
                        .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.icon_loading)
                                        .centerCrop())
                        .into(imgvIcon);
            } else {
                glide.load(imgUrl)
                        .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.icon_loading)
                                        .centerCrop())
                        .into(imgvIcon);
            }
        }

        // styling
        RelativeLayout relativeLayout = campaignBanner.findViewById(R.id.campaign_rl_banner);
        if (relativeLayout != null) {
            relativeLayout.setBackgroundColor(bgColor);
        }

        // A banner title that is not empty once the markup is removed replaces the infotainment
        // title.
        String bannerTitle = Html.fromHtml(bannerParams.getTitle(), Html.FROM_HTML_MODE_LEGACY).toString();
        if ((bannerTitle != null) && !bannerTitle.equals("")) {
            title = bannerTitle;
        }
        String bannerText = "";
        if (!bannerParams.getText().isEmpty()) {
            bannerText = bannerParams.getText();
        } else {
            bannerText = text;
        }

        ((TextView) campaignBanner.findViewById(R.id.campaign_title_banner)).setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
        ((TextView) campaignBanner.findViewById(R.id.campaign_text_banner)).setText(Html.fromHtml(bannerText, Html.FROM_HTML_MODE_LEGACY));
        ((TextView) campaignBanner.findViewById(R.id.campaign_title_banner)).setTextColor(textColor);
        ((TextView) campaignBanner.findViewById(R.id.campaign_text_banner)).setTextColor(textColor);
        ((TextView) campaignBanner.findViewById(R.id.campaign_title_banner)).setTypeface(font);
        // onlyImage is checked before onlyTitle, so it wins when both are set.
        if (onlyImage) { // also hide text fields, because they are visible in their background size
            campaignBanner.findViewById(R.id.campaign_title_banner).setVisibility(View.GONE);
            campaignBanner.findViewById(R.id.campaign_text_banner).setVisibility(View.GONE);
        } else if (onlyTitle) {
            campaignBanner.findViewById(R.id.campaign_title_banner).setVisibility(View.VISIBLE);
            campaignBanner.findViewById(R.id.campaign_text_banner).setVisibility(View.GONE);
            ((TextView) campaignBanner.findViewById(R.id.campaign_text_banner)).setText("");
        } else {
            campaignBanner.findViewById(R.id.campaign_title_banner).setVisibility(View.VISIBLE);
            ((TextView) campaignBanner.findViewById(R.id.campaign_text_banner)).setText(Html.fromHtml(bannerText, Html.FROM_HTML_MODE_LEGACY));
            campaignBanner.findViewById(R.id.campaign_text_banner).setVisibility(View.VISIBLE);
        }

        // activate click listeners
        campaignBanner.setTag(banner.getId()); // bind banner id as tag to the view
        campaignBanner.findViewById(R.id.con_cancel_iv).setTag(banner.getId()); // bind banner id as tag to the cancelButton

        return campaignBanner;
    }

    // creates the view of the next banner for a screen according to its banner type
    private

    View getPopup(String position, String screen, String lang, ViewGroup container) {
        if (Utils.getInstance().getLanguage() != null) {
            lang = Utils.getInstance().getLanguage();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        Banner banner = getNextBanner(screen);
        if (banner == null) {
            return null;
        }

        BannerParameters bannerParams = new BannerParameters(banner, utils);
        View campaignBanner = null;
        switch (banner.getBannerType()) {
            case 1:
                campaignBanner = getInfotainmentBanner(container, banner, screen);
                break;
            case 2:
                campaignBanner = getSimpleBanner(container, banner, screen);
                break;
            case 3:
                campaignBanner = getPopBanner(banner, screen);
            default:
                break;
        }
        return campaignBanner;
    }

    private

    // get the simple banner for a specific id
    View getSimpleBanner(View campaignBanner, Banner banner, String position) {
        BannerParameters bannerParams = new BannerParameters(banner, utils);

        String title = Html.fromHtml(bannerParams.getTitle(), Html.FROM_HTML_MODE_LEGACY).toString();
        String text = bannerParams.getText();
        int textColor = Color.parseColor(bannerParams.getTextColor());
        int bgColor = Color.parseColor(bannerParams.getBackground());
        String imgUrl = banner.getImageRef();

        boolean onlyImage = bannerParams.isOnlyImage();

        // The onlyImage flag replaces the format type with the only-image layout 6.
        campaignBanner = getLayoutView(onlyImage ? 6 : banner.getFormatType(), position);
        ImageView imgvIconPop = campaignBanner.findViewById(R.id.campaign_image_banner);

        if ((imgUrl == null) || imgUrl.equals("")) {
            imgvIconPop.setVisibility(View.GONE);
        } else {
            imgvIconPop.setVisibility(View.VISIBLE);
            if (onlyImage) {
                if (imgUrl.endsWith(".gif")) {
                    glide.asGif().load(imgUrl)
                            .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.icon_loading)
                                            .fitCenter())
                            .into(imgvIconPop);
                } else {
                    glide.load(imgUrl)
                            .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.icon_loading)
                                            .fitCenter())
                            .into(imgvIconPop);
                }
            } else {
                if (imgUrl.endsWith(".gif")) {
                    glide.asGif().load(imgUrl)
                            .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.icon_loading)
                                            .centerCrop())
                            .into(imgvIconPop);
                } else {
                    glide.load(imgUrl)
                            .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.icon_loading)
                                            .centerCrop())
                            .into(imgvIconPop);
                }
            }
        }
        // styling
        RelativeLayout relativeLayout = campaignBanner.findViewById(R.id.campaign_rl_banner);
        if (relativeLayout != null) {
            relativeLayout.setBackgroundColor(bgColor);
        }
        LinearLayout linearLayout = campaignBanner.findViewById(R.id.campaign_banner_ll);
        if (linearLayout != null) {
            linearLayout.setBackgroundColor(bgColor);
        }
        ((TextView) campaignBanner.findViewById(R.id.campaign_title_banner)).setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
        ((TextView) campaignBanner.findViewById(R.id.campaign_text_banner)).setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        ((TextView) campaignBanner.findViewById(R.id.campaign_title_banner)).setTextColor(textColor);
        ((TextView) campaignBanner.findViewById(R.id.campaign_text_banner)).setTextColor(textColor);
        ((TextView) campaignBanner.findViewById(R.id.campaign_title_banner)).setTypeface(font);
        // In only-image mode both text views become GONE, so the image alone takes the layout.
        if (onlyImage) { // also clean text fields, because they are visible in their background size
            ((TextView) campaignBanner.findViewById(R.id.campaign_title_banner)).setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
            ((TextView) campaignBanner.findViewById(R.id.campaign_text_banner)).setText("");
            campaignBanner.findViewById(R.id.campaign_title_banner).setVisibility(View.GONE);
            campaignBanner.findViewById(R.id.campaign_text_banner).setVisibility(View.GONE);
        } else {
            campaignBanner.findViewById(R.id.campaign_title_banner).setVisibility(View.VISIBLE);
            campaignBanner.findViewById(R.id.campaign_text_banner).setVisibility(View.VISIBLE);
        }

        // activate click listeners
        campaignBanner.setTag(banner.getId()); // bind banner id as tag to the view
        campaignBanner.findViewById(R.id.con_cancel_iv).setTag(banner.getId()); // bind banner id as tag to the cancelButton

        return campaignBanner;
    }

    // marks the banner as cancelled, starts its comeback bookkeeping and tracks the cancellation
    private

    void handleBannerCancel(int bannerId) {
        Banner banner = utils.getBannerById(bannerId);
        utils.putStatus(bannerId, 3);
        // start comeback bookkeeping
        Once.markDone(COMEBACK_PREF + bannerId);
        if (banner.getName() != null) {
            TrmTracker.getInstance(ctx).track(TAG, banner.getName(), 4, 6, banner.getInfotainmentRef() != null ? banner.getInfotainmentRef().intValue() : 0);
        }
    }

    private

    void handlePopup(View bannerView, Activity app, boolean cancelable) {
        int bannerId = (Integer) bannerView.getTag();

        Dialog dlg = new Dialog(app);
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        try {
            // setContentView fails when the view is still attached to a parent. The catch detaches
            // it from that parent and tries once more.
            dlg.setContentView(bannerView);
        } catch (Exception ex) {
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            dlg.setContentView(bannerView);
        }
        // the dialog can be cancelled (e.g. by the back button)
        dlg.setCancelable(true);
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                CampaignBannerHelper.getTag();
                // Replacing the content with an empty View detaches the banner view from the
                // dialog.
                dlg.setContentView(new View(ctx));
            }
        });

        // handle banner/popup click
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click runs the normal click handling, which hides the view, sets status 2 and
                // opens the target, and then closes the dialog.
                CampaignBannerHelper.clickEventFromView(CampaignBannerHelper.this, v, app);
                dlg.dismiss();
            }
        });

        // handle dismissal (x) button
        if (bannerView.findViewById(R.id.con_dismiss_iv) != null) {
            bannerView.findViewById(R.id.con_dismiss_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CampaignBannerHelper.getTag();
                    dlg.dismiss();
                }
            });
        }

        // handle cancel button
        if (cancelable) {
            bannerView.findViewById(R.id.con_cancel_iv).setVisibility(View.VISIBLE);
            bannerView.findViewById(R.id.con_cancel_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CampaignBannerHelper.cancelEventFromView(CampaignBannerHelper.this, v);
                    dlg.dismiss();
                }
            });
        } else {
            bannerView.findViewById(R.id.con_cancel_iv).setVisibility(View.GONE);
            bannerView.findViewById(R.id.con_cancel_iv).setOnClickListener(null);
        }

        dlg.show();
    }

    private

    // hide the view, because it will not be presented
    void hideBanner(View externalView) {
        if (externalView != null) {
            externalView.setVisibility(View.GONE);
        }
    }

    private

    void storeLastView(String position, View campaignBanner) {
        String screen = position.split(":")[0];
        String type = position.split(":")[1];
        if (!screen.split("_")[0].equals(lastStack)) {
            if (type.equals("top")) {
                lastBannerTop = campaignBanner;
            } else if (type.equals("bottom")) {
                lastBannerBottom = campaignBanner;
            }
        }
    }

    private

    void updateLastLocation() {
        if (lastLocUpdate.getTime() < new Date().getTime() - LOC_UPDATE_OFFSET) {
            utils.requestNewLocation();
            lastLocUpdate = new Date();
        }
    }

    /**
     * Shows the next banner for a screen.<br>
     * Popups are shown in a dialog, all other banners are added to the given container.
     *
     * @param position     - The screen key for which the banner should be shown.
     * @param lang         - The current language.
     * @param externalView - The container view the banner is added to.
     * @param index        - The index of the banner within the banners of the screen, or a negative value to cycle through them.
     * @param locationType - The type of the given location, e.g. {@link #TRM_LOCATION_TYPE_DESTINATION} or {@link #TRM_LOCATION_TYPE_DEPARTURE}.
     * @param latlng       - The location for the location type.
     * @param cancellable  - Whether the cancel button of the banner is shown.
     * @param app          - The parent activity.
     * @return The banner view, or null if no banner is shown.
     */
    public View getBanner(String position, String lang, View externalView, int index, int locationType, String latlng, boolean cancellable, Activity app) {
        View bannerView;
        try {
            // A non-null activity replaces the context, and the helper keeps it afterwards, so
            // later dialogs and startActivity calls use this activity.
            if (app != null) {
                ctx = app;
            }
            updateLastLocation();
            // While buffering is on, the request is stored for getBannersFromBuffer, and the
            // hidden container is returned instead of null.
            if (utils.shouldBufferBanners) {
                bannerBuffers.add(new BannerBuffer(position, lang, externalView, index, locationType, latlng, cancellable, app));
                hideBanner(externalView);
                return externalView;
            }
            if (Utils.getInstance().getLanguage() != null) {
                lang = Utils.getInstance().getLanguage();
            }
            // These locations are set just before selection and, as noted below, reset right after
            // it.
            if (locationType == TRM_LOCATION_TYPE_DESTINATION) {
                utils.setDestinationLocation(latlng);
            }
            if (locationType == TRM_LOCATION_TYPE_DEPARTURE) {
                utils.setDepartureLocation(latlng);
            }
            // A negative index rotates through the banners and stores the choice; a non-negative
            // index picks by list position, clamped to the last banner.
            Banner banner = index < 0 ? getNextBanner(position) : getNextBanner(position, index);
            // the given locations only apply to this banner selection
            utils.setDestinationLocation(null);
            utils.setDepartureLocation(null);
            utils.setJourneyDepartureLocation(null);
            utils.setRouteLocations(null);
            utils.setRouteLatLng(null);
            if (banner == null) {
                // The cache check runs on both the empty and the found path, so subscribers get
                // the CONTENT_CACHE event even when the screen has no banner now.
                if (utils.isCacheUpdate("CONTENT_CACHE", false)) {
                    EventBus.getDefault().post(new MessageEvent("CONTENT_CACHE"));
                }
                hideBanner(externalView);
                return null;
            }
            if (utils.isCacheUpdate("CONTENT_CACHE", false)) {
                EventBus.getDefault().post(new MessageEvent("CONTENT_CACHE"));
            }
            // On the first pass in a session this also marks the session tag; the comeback path
            // clears it and checks again.
            if (!checkOncePerSession(banner)) {
                hideBanner(externalView);
                return null;
            }
            new StringBuilder().append("getBanner: status of (").append(banner.getName()).append("): ").append(utils.getStatus(banner.getId()));
            // Status 0 goes through the presentation rules, 2 (clicked) through the comeback
            // rules, and 3 (cancelled) is always hidden. Any other value shows the banner with no
            // further checks.
            switch (utils.getStatus(banner.getId())) {
                case 0:
                    if (!checkPresentation(banner)) {
                        hideBanner(externalView);
                        return null;
                    }
                    break;
                case 2:
                    if (!checkComeback(banner)) {
                        hideBanner(externalView);
                        return null;
                    }
                    // After a successful comeback all three tags are cleared, so the session and
                    // presentation counting starts from zero, just as for a new banner.
                    Once.clearDone(PRESENT_PREF + banner.getId());
                    Once.clearDone(COMEBACK_PREF + banner.getId());
                    Once.clearDone(SESSION_PREF + banner.getId());
                    if (!checkOncePerSession(banner)) {
                        hideBanner(externalView);
                        return null;
                    }
                    if (!checkPresentation(banner)) {
                        hideBanner(externalView);
                        return null;
                    }
                    break;
                case 3:
                    hideBanner(externalView);
                    return null;
                default:
                    break;
            }
            // The display is tracked before the view is built, so a banner whose view fails to
            // build is still counted.
            TrmTracker.getInstance(ctx).track(TAG, banner.getName(), 1, 6, banner.getInfotainmentRef() != null ? banner.getInfotainmentRef().intValue() : 0, "bannerId==" + banner.getId());
            switch (banner.getBannerType()) {
                case 1:
                    bannerView = getInfotainmentBanner(externalView, banner, position);
                    break;
                case 2:
                    bannerView = getSimpleBanner(externalView, banner, position);
                    break;
                // Popups skip the container. An exception from handlePopup is swallowed, and the
                // view is returned even if no dialog appeared, leaving the container's visibility
                // unchanged.
                case 3:
                    // popups are shown in a dialog instead of the container
                    bannerView = getPopBanner(banner, position);
                    try {
                        handlePopup(bannerView, app, cancellable);
                    } catch (Exception exc) {
                    }
                    return bannerView;
                case 4:
                    bannerView = getAdMobBanner(banner, position);
                    break;
                default:
                    bannerView = null;
                    break;
            }
        } catch (Exception exc) {
            return null;
        }
        try {
            // Banner types without a builder, and AdMob when it is turned off, arrive here as null
            // and hide the container.
            if (bannerView == null) {
                hideBanner(externalView);
                return null;
            }
            if (externalView != null) {
                externalView.setVisibility(View.VISIBLE);
            }
            if (externalView != null) {
                ((ViewGroup) externalView).removeAllViews();
                try {
                    ((ViewGroup) externalView).addView(bannerView);
                } catch (Exception ex) {
                    if (bannerView.getParent() != null) {
                        ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                    }
                    ((ViewGroup) externalView).addView(bannerView);
                }
            }
            // The click listener sits on the banner root, so clickEventFromView hides that root
            // and reads its tag as the banner id.
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CampaignBannerHelper.clickEventFromView(CampaignBannerHelper.this, v, app);
                }
            });
            // A layout without a cancel button returns the view unchanged either way. Otherwise
            // the button is shown and wired, or hidden and unwired, according to cancellable.
            if (cancellable && bannerView.findViewById(R.id.con_cancel_iv) != null) {
                bannerView.findViewById(R.id.con_cancel_iv).setVisibility(View.VISIBLE);
                bannerView.findViewById(R.id.con_cancel_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CampaignBannerHelper.cancelEventFromView(CampaignBannerHelper.this, v);
                    }
                });
            } else {
                if (bannerView.findViewById(R.id.con_cancel_iv) == null) {
                    return bannerView;
                }
                bannerView.findViewById(R.id.con_cancel_iv).setVisibility(View.GONE);
                bannerView.findViewById(R.id.con_cancel_iv).setOnClickListener(null);
            }
            return bannerView;
        } catch (Exception exc) {
            // A failure after the view was built still returns it, possibly not attached or
            // without listeners.
            return bannerView;
        }
    }

    // lifecycle hook of the host activity, does nothing
    public

    void onPause() {
    }

    // clears the map of generated layout views
    public void onResume() {
        // Drops the references to views inflated before the pause; the catch swallows any failure.
        try {
            layoutViewMap.clear();
        } catch (Exception exc) {
        }
    }

    /**
     * Shows the next banner for a screen in the given container, with a cancel button.
     *
     * @param screen    - The screen key ('position') for which the banner should be shown.
     * @param lang      - The current language.
     * @param container - The container view the banner is added to.
     * @param activity  - The parent activity.
     * @return The banner view, or null if no banner is shown.
     */
    public View getBanner(String screen, String lang, ViewGroup container, Activity activity) {
        // Cancel button shown, no index (rotating selection) and no location type.
        return getBanner(screen, lang, container, -1, -1, null, true, activity);
    }

    /**
     * Counts the banners Utils filters for the screen, before any session, presentation or status
     * rule. Any exception counts as 0, and lang is not read.
     */
    public int getBannerCount(String screen, String lang) {
        int size = 0;
        try {
            size = utils.getFilteredBannersByScreen(screen).size();
        } catch (Exception exc) {
        }
        return size;
    }

    /**
     * Replays each stored request through the getBanner overload that matches how it was buffered,
     * ignoring failures of single requests, then empties the buffer. HashSet iteration gives no
     * fixed replay order.
     */
    public void getBannersFromBuffer() {
        if ((bannerBuffers == null) || bannerBuffers.isEmpty()) {
            return;
        }
        for (BannerBuffer bb : bannerBuffers) {
            try { // use two different getBanner-methods
                // ep is only set by the TrmExtParams constructor, so a null ep marks a request
                // buffered by the location-type overload.
                if (bb.getEp() == null) {
                    getBanner(bb.getPosition(), bb.getLang(), bb.getExternalView(), bb.getIndex(), bb.getLocationType(), bb.getLatlng(), bb.isCancellable(), bb.getApp());
                } else {
                    getBanner(bb.getPosition(), bb.getLang(), bb.getExternalView(), bb.getIndex(), bb.getEp(), bb.isCancellable(), bb.getApp());
                }
            } catch (Exception exc) {
            }
        }
        bannerBuffers.clear();
        return;
    }

    /**
     * Handles the click on a banner according to its click type and tracks the click.
     *
     * @param bannerId the id of the clicked banner.
     * @param activity the parent activity.
     */
    public void handleBannerClick(int bannerId, Activity activity) {
        try {

            Banner banner = utils.getBannerById(bannerId);

            // Clicks on banner type 4 (AdMob) are ignored entirely: no status, tracking or
            // comeback mark.
            if (banner.getBannerType() == 4) {
                return;
            }

            // Status 2 sends the next getBanner request for this banner through checkComeback.
            clickedBanners.add(bannerId);
            utils.putStatus(banner.getId(), 2); // set as clicked

            TrmTracker.getInstance(ctx).track(TAG, banner.getName(), 2, 6, banner.getInfotainmentRef() != null ? banner.getInfotainmentRef().intValue() : 0);

            Intent i;
            // Click types: 0 voucher or point of interest, 1 detail screen by reference type, 2
            // activity by class name, 3 ticketing screen, 4 URL, 5 external app. Any other value
            // opens the infotainment detail screen.
            switch (banner.getClickType()) {
                case 0: { // coupon
                    // When both a voucher and a point-of-interest reference are set, the dialog
                    // and the details screen both open for one click.
                    if (banner.getDirectVoucherRef() != null) {
                        final AlertDialog.Builder b = utils.getDialogBuilder("Gutschrift erhalten", "Sie bekommen eine Gutschrift", ctx);
                        b.setPositiveButton(R.string.trans_loy_vouchers_activity, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent myIntent = new Intent(ctx, LoyaltyVouchersActivity.class);
                                dialog.cancel();
                                ctx.startActivity(myIntent);
                            }
                        });
                        b.create().show();
                    }
                    if (banner.getDirectPoiRef() != null) {
                        i = new Intent(ctx, PoiDetailsActivity.class);
                        i.putExtra("poiId", banner.getDirectPoiRef());
                        ctx.startActivity(i);
                        break;
                    }
                    break;
                }
                case 1: {
                    // Reference type 0 passes the infotainment record and type 1 the loyalty
                    // campaign, each serialized to JSON with Gson. Other reference types open
                    // nothing but still count as a click.
                    switch (banner.getReferenceType()) {
                        case 0: {
                            i = new Intent(this.ctx, CampaignDetailActivity.class);
                            Infotainment infotainment = utils.getInfotainmentById(banner.getInfotainmentRef());
                            String infotainment_json = utils.getGson().toJson(infotainment);
                            i.putExtra("infotainmentData", infotainment_json);
                            this.ctx.startActivity(i);
                            break;
                        }
                        case 1: {
                            i = new Intent(this.ctx, LoyaltyCampaignDetailsActivity.class);
                            LoyaltyCampaignInfo lci = utils.getLciByLcId(banner.getInfotainmentRef());
                            String lci_json = utils.getGson().toJson(lci);
                            i.putExtra("loyaltyData", lci_json);
                            this.ctx.startActivity(i);
                            break;
                        }
                        default: {
                            // do nothing
                        }
                    }
                    break;
                }
                case 4: { // URL
                    String url = utils.getParameterFromConfig2(banner.getClickParams(), "url");
                    // An empty url opens nothing, but the break still leads to the comeback mark
                    // and the click event.
                    if ((url == null) || url.equals("")) break;
                    if (!url.startsWith("http")) {
                        Uri uri = Uri.parse(url);
                        i = new Intent(Intent.ACTION_VIEW, uri);
                    } else {
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                    }
                    // When no app handles the URI, startActivity throws, and the outer catch skips
                    // this tracking, the comeback mark and the click event.
                    this.ctx.startActivity(i);
                    TrmTracker.getInstance(ctx).track(TAG, banner.getName(), 5, 6, banner.getInfotainmentRef() != null ? banner.getInfotainmentRef().intValue() : 0);
                    break;
                }
                // A missing className with no action opens nothing. Without a className, a fixed
                // class name from this package's context is used with the action. Here
                // ActivityNotFoundException is caught locally, so tracking and the comeback mark
                // still happen.
                case 2: { // activity/internal
                    String action = utils.getParameterFromConfig2(banner.getClickParams(), "action");
                    String className = utils.getParameterFromConfig2(banner.getClickParams(), "className");
                    i = new Intent();
                    if ((className != null) && !className.equals("")) {
                        i.setClassName(this.ctx, className);
                        if ((action != null) && !action.equals("")) {
                            i.setAction(action);
                        }
                    } else { // no className: call to Talnolor
                        i.setClassName(this.ctx, "de.talnolor.main.TalnolorApp");
                        if ((action == null) || action.equals("")) {
                            break;
                        } else {
                            i.setAction(action);
                        }
                    }
                    try {
                        this.ctx.startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                        new StringBuilder().append("handleBannerClick: Activity \"").append(action).append("\" Not Found: Exception");
                    }
                    TrmTracker.getInstance(ctx).track(TAG, banner.getName(), 6, 6, banner.getInfotainmentRef() != null ? banner.getInfotainmentRef().intValue() : 0);
                    break;
                }
                case 3: { // shop
                    // With ticketing turned off in the resources nothing opens, but the break
                    // still marks the comeback. A missing screen, product or ticket value returns
                    // at once and skips it.
                    if (!ctx.getResources().getBoolean(R.bool.setting_trm_has_ticketing)) {
                        break;
                    }
                    String screen = utils.getParameterFromConfig2(banner.getClickParams(), "screen");
                    if ((screen == null) || screen.equals("")) return;
                    // Screen names map to ticketing screen indexes 0 to 5. The product and ticket
                    // values go to their own calls, and unknown names open nothing but are still
                    // tracked.
                    switch (screen) {
                        case "login": {
                            TrmTicketing.showScreen(activity, 0);
                            break;
                        }
                        case "dashboard": {
                            TrmTicketing.showScreen(activity, 1);
                            break;
                        }
                        case "info": {
                            TrmTicketing.showScreen(activity, 2);
                            break;
                        }
                        case "personal": {
                            TrmTicketing.showScreen(activity, 3);
                            break;
                        }
                        case "product_list": {
                            TrmTicketing.showScreen(activity, 4);
                            break;
                        }
                        case "ticket_list": {
                            TrmTicketing.showScreen(activity, 5);
                            break;
                        }
                        case "product": {
                            String product = utils.getParameterFromConfig2(banner.getClickParams(), "product");
                            if ((product == null || product.equals(""))) return;
                            TrmTicketing.isPurchaseableProduct(activity, product);
                            break;
                        }
                        case "ticket": {
                            String ticket = utils.getParameterFromConfig2(banner.getClickParams(), "ticket");
                            if ((ticket == null || ticket.equals(""))) return;
                            TrmTicketing.showTicket(activity, ticket);
                            break;
                        }
                        default: {
                        }
                    }
                    TrmTracker.getInstance(ctx).track(TAG, banner.getName(), 7, 6, banner.getInfotainmentRef() != null ? banner.getInfotainmentRef().intValue() : 0);
                    break;
                }
                case 5: { // app
                    if (banner.getClickParams() == null) {
                        break;
                    }
                    // A JSONException from malformed click parameters goes to the outer catch.
                    // appName defaults to "App", while aExtra and aAction default to null, which
                    // selects the startApp form without extras.
                    JSONObject jData = new JSONObject(banner.getClickParams());
                    String action = jData.optString("android", "");
                    String appName = jData.optString("appName", "App");
                    String extras = jData.optString("aExtra", null);
                    String intentAction = jData.optString("aAction", null);

                    if (extras != null) {
                        // extras are separated by "##"
                        List<String> extraList = Arrays.asList(extras.split("##"));
                        utils.startApp(action, appName, intentAction, extraList);
                    } else {
                        utils.startApp(action, appName, intentAction);
                    }
                    break;
                }
                default: {
                    i = new Intent(ctx, CampaignDetailActivity.class);
                    Infotainment infotainment = utils.getInfotainmentById(banner.getInfotainmentRef());
                    String infotainment_json = utils.getGson().toJson(infotainment);
                    i.putExtra("infotainmentData", infotainment_json);
                    ctx.startActivity(i);
                    break;
                }
            }
            // This timestamp and count feed checkComeback types 2 and 3 on later requests.
            Once.markDone(COMEBACK_PREF + bannerId); // start comeback bookkeeping
            // transmit click event
            utils.sendLeEvent(utils.getLe("banner click", 0.0, 2, "" + banner.getId()));
        } catch (Exception e) {
        }
    }

    private void clickEvent(View v, boolean hide, Activity app) {
        // A view without an Integer tag makes the unboxing into handleBannerClick(int) throw.
        Integer id = (Integer) v.getTag();
        if (hide) {
            v.setVisibility(View.GONE);
        }
        handleBannerClick(id, app);
    }

    // calculates a duration in milliseconds for time units (e.g. used for the every parameter of the offset presentation type, or the after parameter of comeback definitions)
    private

    long getMillisTimeUnit(String timeUnit, long amount) {
        // Example: ("MINUTE", 5) gives 300 000 ms.
        return getMillisTimeUnit(timeUnit, amount, new Date(0));
    }

    private

    long getMillisTimeUnit(String timeUnit, long amount, Date latestPresent) {
        Date now = new Date();
        Date latest = new Date();
        if (latestPresent != null) {
            now.getTime();
            latestPresent.getTime();
        }
        long offsetMillis = 0;
        Calendar calendar = Calendar.getInstance();
        Date trialTime;
        switch (timeUnit) {
            case "SECOND":
                offsetMillis = amount * 1000;
                break;
            case "MINUTE":
                offsetMillis = amount * 60 * 1000;
                break;
            case "HOUR":
                offsetMillis = amount * 60 * 60 * 1000;
                break;
            case "DAY":
                offsetMillis = amount * 24 * 60 * 60 * 1000;
                break;
            case "THIS_HOUR":
                trialTime = new Date();
                trialTime.setMinutes(0);
                trialTime.setSeconds(0);

                offsetMillis = now.getTime() - trialTime.getTime();
                break;
            case "THIS_MINUTE":
                trialTime = new Date();
                trialTime.setSeconds(0);

                offsetMillis = now.getTime() - trialTime.getTime();
                break;
            case "TODAY":
                trialTime = new Date();
                trialTime.setHours(0);
                trialTime.setMinutes(0);
                trialTime.setSeconds(0);

                offsetMillis = now.getTime() - trialTime.getTime();
                break;
            case "THIS_WEEK":
                // The week start comes from the default locale's Calendar. Example: Wednesday
                // 14:30 with Monday as first day gives about 2 days 14.5 hours.
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                trialTime = calendar.getTime();
                trialTime.setHours(0);
                trialTime.setMinutes(0);
                trialTime.setSeconds(0);

                offsetMillis = now.getTime() - trialTime.getTime();
                break;
            case "WEEK":
                offsetMillis = amount * 7 * 24 * 60 * 60 * 1000;
                break;
            case "THIS_MONTH":
                // Moves to day 1 of the current month before the time is set to midnight.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                trialTime = calendar.getTime();
                trialTime.setHours(0);
                trialTime.setMinutes(0);
                trialTime.setSeconds(0);
                offsetMillis = now.getTime() - trialTime.getTime();
                break;
            case "MONTH":
                offsetMillis = amount * 30 * 24 * 60 * 60 * 1000;
                break;
            default:
                break;
        }
        return offsetMillis;
    }

    // gets the next banner for a specified position by its index according to order within the banner list for a specified screen (max if overflow)
    private

    Banner getNextBanner(String screen, int index) {

        // Returns null when Utils has no banner for the screen, and getBanner then hides the
        // container.
        List<Banner> bannerSet = utils.getFilteredBannersByScreen(screen);

        if ((bannerSet == null) || (bannerSet.size() == 0)) {
            return null;
        }

        if (index >= 0) {
            // Example: with three banners, index 5 gives the third one and index 1 the second one.
            return index > bannerSet.size() - 1 ? bannerSet.get(bannerSet.size() - 1) : bannerSet.get(index); // return specific banner by index (or last banner for this screen in case of overflow)
        } else {
            // The last chosen id per screen is kept in the preferences, so the rotation continues
            // across calls and launches. It returns the first banner in list order whose id is
            // above the stored one, and otherwise wraps to the first banner. Example: ids [4, 7,
            // 9] with stored 7 give 9, and with stored 9 give 4.
            int currentId = utils.getPrefs().getInt(CURRENT_BANNER_PREF + screen, 0); // get current banner id
            // get the next displayable banner for the screen. may wrap around to 1st banner of the screen
            for (Banner b : bannerSet) {
                if (b.getId() > currentId) { // return first banner with higher id than the current one
                    utils.getPrefs().edit().putInt(CURRENT_BANNER_PREF + screen, b.getId()).apply(); // register new current banner id

                    return b;
                }
            }
            // when no next banner for this screen was found, return the first one for the screen
            Banner b = bannerSet.get(0);
            utils.getPrefs().edit().putInt(CURRENT_BANNER_PREF + screen, b.getId()).apply(); // register new current banner id

            return b;
        }
    }

    /**
     * Shows the next banner for a screen, using the locations and external segment parameters of the given {@link TrmExtParams}.
     *
     * @param position     - The screen key for which the banner should be shown.
     * @param lang         - The current language.
     * @param externalView - The container view the banner is added to.
     * @param index        - The index of the banner within the banners of the screen, or a negative value to cycle through them.
     * @param params       - The locations and external segment parameters.
     * @param cancellable  - Whether the cancel button of the banner is shown.
     * @param activity     - The parent activity.
     * @return The banner view, or null if no banner is shown.
     */
    public View getBanner(String position, String lang, View externalView, int index, TrmExtParams params, boolean cancellable, Activity activity) {
        utils.setDestinationLocation(utils.stringFromLatlng(params.getDestination()));
        utils.setDepartureLocation(utils.stringFromLatlng(params.getBoardLocation()));
        utils.setJourneyDepartureLocation(utils.stringFromLatlng(params.getJourneyDepartureLocation()));
        utils.setRouteLocations(utils.locListFromLatlngList(params.getRoutes()));
        utils.setRouteLatLng(params.getRoutes());
        if (params.getHomeLocation() != null) {
            utils.setHomeLocation(utils.stringFromLatlng(params.getHomeLocation()));
        }
        if (params.getWorkLocation() != null) {
            utils.setWorkLocation(utils.stringFromLatlng(params.getWorkLocation()));
        }
        if (params.getExternalTemporaryParameters() != null && params.getExternalTemporaryParameters().keySet().size() > 0) {
            // replace the previously stored temporary parameters
            for (String key : utils.getPrefs().getAll().keySet()) {
                if (key.startsWith("ext_t_")) {
                    utils.getPrefs().edit().remove(key).apply();
                }
            }
            for (String key : params.getExternalTemporaryParameters().keySet()) {
                Trm.getInstance().setExternalSegmentParameter(key, params.getExternalTemporaryParameters().get(key), Trm.PersistenceMode.TEMPORARY);
            }
        }
        if (params.getExternalPersistentParameters() != null && params.getExternalPersistentParameters().keySet().size() > 0) {
            for (String key : params.getExternalPersistentParameters().keySet()) {
                Trm.getInstance().setExternalSegmentParameter(key, params.getExternalPersistentParameters().get(key), Trm.PersistenceMode.PERSISTENT);
            }
        }
        // The buffered request keeps params, so a replay calls this overload again and applies the
        // locations and parameters once more.
        if (utils.shouldBufferBanners) {
            bannerBuffers.add(new BannerBuffer(position, lang, externalView, index, params, cancellable, activity));
            hideBanner(externalView);
            return externalView;
        }
        // Location type -1 keeps getBanner from overwriting the locations set above before
        // selection.
        return getBanner(position, lang, externalView, index, -1, null, cancellable, activity);
    }


    /**
     * Captures the arguments of one getBanner call made while buffering is on. With no equals or
     * hashCode, the HashSet keeps every instance, even identical requests. It holds the container
     * and activity until the buffer is replayed and cleared.
     */
    public class BannerBuffer {

        String position;
        String lang;
        View externalView;
        int index;
        int locationType;
        String latlng;
        boolean cancellable;
        Activity app;
        TrmExtParams ep;

        public BannerBuffer(String position, String lang, View externalView, int index, int locationType, String latlng, boolean cancellable, Activity app) {
            this.position = position;
            this.lang = lang;
            this.externalView = externalView;
            this.index = index;
            this.locationType = locationType;
            this.latlng = latlng;
            this.cancellable = cancellable;
            this.app = app;
        }

        public BannerBuffer(String position, String lang, View externalView, int index, TrmExtParams ep, boolean cancellable, Activity app) {
            this.position = position;
            this.lang = lang;
            this.externalView = externalView;
            this.index = index;
            this.ep = ep;
            this.cancellable = cancellable;
            this.app = app;
        }

        public String getPosition() {
            return position;
        }

        public String getLang() {
            return lang;
        }

        public View getExternalView() {
            return externalView;
        }

        public int getIndex() {
            return index;
        }

        public int getLocationType() {
            return locationType;
        }

        public String getLatlng() {
            return latlng;
        }

        public TrmExtParams getEp() {
            return ep;
        }

        public void setEp(TrmExtParams ep) {
            this.ep = ep;
        }

        public boolean isCancellable() {
            return cancellable;
        }

        public Activity getApp() {
            return app;
        }
    }

    /**
     * Keys have the form "formatType:position", and each holds the latest view inflated for it
     * until onResume clears the map.
     */
    Map<String, View> layoutViewMap = new HashMap<>(); // generated layout views per format type and position

    Map<Integer, Integer> bannerStatusMap = new HashMap<>();

    /**
     * Filled only while Utils asks for buffering, and emptied by getBannersFromBuffer.
     */
    HashSet<BannerBuffer> bannerBuffers = new HashSet<>();

    Utils utils;
    Typeface font;
    private RequestManager glide;
    LayoutInflater inflater;

    /**
     * Starts as the constructor context and is replaced by the activity on each getBanner call
     * that passes one.
     */
    Context ctx;

    /**
     * Last top and bottom banner views, written by storeLastView and read by checkLastView.
     */
    View lastBannerTop;
    View lastBannerBottom;
    /**
     * Compared with the part of a screen key before the first '_' in checkLastView and
     * storeLastView.
     */
    String lastStack = "###";
    /**
     * Time of the last new-location request, initially the construction time; see
     * updateLastLocation.
     */
    Date lastLocUpdate = new Date();

    // ids of clicked banners, removed again when a banner comes back
    Set<Integer> clickedBanners = new HashSet<>();

}
