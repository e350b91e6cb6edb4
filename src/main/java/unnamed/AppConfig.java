/*
 * Reads the hosting app's configuration resources into one immutable object the first time
 * getInstance is called, and hands the values out through plain getters. Every value is fetched
 * once in the constructor, so the getters do no resource lookups. The cached instance is kept for
 * the life of the process. Later calls ignore the Context they are given, and a resource change
 * such as a locale switch is not picked up.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import de.norlalin.htd.android.lib.R;

/**
 * Switches of the handy-ticket library that the hosting app sets through its resources
 * (values/config.xml): which notices and menu items are shown, menu orders, the tariff
 * structure version and the activity that the finish button opens. Read once per process.
 */
public class AppConfig {

    /**
     * Null until the first getInstance call; it is only written inside the synchronized
     * getInstance.
     */
    private static AppConfig instance;

    /**
     * Public and final, so it can be read directly or through isSaveLogs, and both give the same
     * value.
     */
    public final boolean save_logs;
    private final boolean downloadStyling;
    private final String tmsv;
    private final boolean showVbaNotice;
    private final boolean showPsaNotice;
    private final boolean showHsmNotice;
    private final boolean showStmNotice;
    private final boolean showLnpNotice;
    private final boolean showRegionSelection;
    private final boolean showPreferences;
    private final boolean showMaxUmstiege;
    private final boolean showMobileRestrictions;
    private final boolean showAboItem;
    private final boolean showTicketsHint;
    private final boolean showDataDeletion;
    private final boolean showTopseller;
    private final boolean showCiboItem;
    private final boolean alternativeRegistrationButton;
    private final int infoSystemOwner;
    private final String drawerMenuOrder;
    private final String mainMenuOrder;
    private final String finishButtonClass;
    private final String finishButtonPackage;

    /**
     * Package-private, so getInstance is the usual way in. Each Resources lookup here throws
     * Resources.NotFoundException if its id cannot be resolved, which leaves instance null so the
     * next getInstance call tries again.
     */
    AppConfig(Resources res) {
        save_logs = res.getBoolean(R.bool.htd_save_logs);
        downloadStyling = res.getBoolean(R.bool.htd_download_styling);
        // Read with getString, so the resource must be a string and is kept as text.
        tmsv = res.getString(R.string.htd_tmsv);
        showVbaNotice = res.getBoolean(R.bool.htd_show_vba_notice);
        showPsaNotice = res.getBoolean(R.bool.htd_show_psa_notice);
        showHsmNotice = res.getBoolean(R.bool.htd_show_hsm_notice);
        showStmNotice = res.getBoolean(R.bool.htd_show_stm_notice);
        showLnpNotice = res.getBoolean(R.bool.htd_show_lnp_notice);
        showRegionSelection = res.getBoolean(R.bool.htd_show_region_selection);
        showPreferences = res.getBoolean(R.bool.htd_show_preferences);
        showMaxUmstiege = res.getBoolean(R.bool.htd_show_max_umstiege);
        showMobileRestrictions = res.getBoolean(R.bool.htd_show_mobile_restrictions);
        showAboItem = res.getBoolean(R.bool.htd_show_abo_item);
        showTicketsHint = res.getBoolean(R.bool.htd_show_tickets_hint);
        showDataDeletion = res.getBoolean(R.bool.htd_show_data_deletion);
        showTopseller = res.getBoolean(R.bool.htd_show_topseller);
        showCiboItem = res.getBoolean(R.bool.htd_show_cibo_item);
        alternativeRegistrationButton = res.getBoolean(R.bool.htd_alternative_registration_button);
        infoSystemOwner = res.getInteger(R.integer.htd_info_system_owner);
        drawerMenuOrder = res.getString(R.string.htd_drawer_menu_order);
        mainMenuOrder = res.getString(R.string.htd_main_menu_order);
        finishButtonClass = res.getString(R.string.htd_finish_button_class);
        finishButtonPackage = res.getString(R.string.htd_finish_button_package);
    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two instances. Using
     * the application context keeps a short-lived Activity context from being held by the static
     * field.
     */
    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context.getApplicationContext().getResources());
        }
        return instance;
    }

    public boolean isSaveLogs() { return save_logs; }
    public boolean isDownloadStyling() { return downloadStyling; }
    public String getTmsv() { return tmsv; }
    public boolean isShowVbaNotice() { return showVbaNotice; }
    public boolean isShowPsaNotice() { return showPsaNotice; }
    public boolean isShowHsmNotice() { return showHsmNotice; }
    public boolean isShowStmNotice() { return showStmNotice; }
    public boolean isShowLnpNotice() { return showLnpNotice; }
    public boolean isShowRegionSelection() { return showRegionSelection; }
    public boolean isShowPreferences() { return showPreferences; }
    public boolean isShowMaxUmstiege() { return showMaxUmstiege; }
    public boolean isShowMobileRestrictions() { return showMobileRestrictions; }
    public boolean isShowAboItem() { return showAboItem; }
    public boolean isShowTicketsHint() { return showTicketsHint; }
    public boolean isShowDataDeletion() { return showDataDeletion; }
    public boolean isShowTopseller() { return showTopseller; }
    public boolean isShowCiboItem() { return showCiboItem; }
    public boolean isAlternativeRegistrationButton() { return alternativeRegistrationButton; }
    /** 0 means the request names no responsible information system. */
    public int getInfoSystemOwner() { return infoSystemOwner; }
    /** Comma-separated function numbers; empty means the built-in order. */
    public String getDrawerMenuOrder() { return drawerMenuOrder; }
    /**
     * Kept as raw text, like the drawer order; this class does not parse it.
     */
    public String getMainMenuOrder() { return mainMenuOrder; }
    /**
     * Returned exactly as the resource holds it; nothing here checks that the named class exists
     * in the named package.
     */
    public String getFinishButtonClass() { return finishButtonClass; }
    public String getFinishButtonPackage() { return finishButtonPackage; }
}
