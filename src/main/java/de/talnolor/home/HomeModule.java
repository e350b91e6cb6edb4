package de.talnolor.home;

import android.text.TextUtils;

import de.talnolor.utils.Text;

/**
 * A configured home screen section: its type, caption and tracking name.
 */
public class HomeModule {
    public final ModuleType type;
    public final Text caption;
    public final String trackingName;
    /** Set by the older home-screen configuration (HomeModuleUtils), with its caption text. */
    private HomeModuleName moduleName;
    private String captionText;

    public HomeModule(ModuleType type, Text caption, String trackingName) {
        this.type = type;
        this.caption = caption;
        this.trackingName = trackingName;
    }

    /**
     * A module of the older home-screen configuration. Its type is the module type of the same
     * name (none for TAKE_ME_RESULTS and DASHBOARD); the last argument, true in every call, is
     * read by nothing.
     */
    public HomeModule(HomeModuleName moduleName, String caption, String trackingName, boolean available) {
        this(moduleTypeOf(moduleName), new Text.FromString(caption), trackingName);
        this.moduleName = moduleName;
        this.captionText = caption;
    }

    private static ModuleType moduleTypeOf(HomeModuleName moduleName) {
        for (ModuleType type : ModuleType.values()) {
            if (type.name().equals(moduleName.name())) {
                return type;
            }
        }
        return null;
    }

    public HomeModuleName getModuleName() {
        return moduleName;
    }

    public Text getCaption() {
        return caption;
    }

    public ModuleType getType() {
        return type;
    }

    public String getTrackingName() {
        return trackingName;
    }

    /**
     * trackingName is not compared, so modules differing only in tracking name are equal.
     * HomeModuleViewAdapter.setModules uses this equality to skip a rebuild.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HomeModule)) {
            return false;
        }
        HomeModule homeModule = (HomeModule) obj;
        // Modules of the older configuration are the same module when name and caption match.
        if (moduleName != null || homeModule.moduleName != null) {
            return moduleName == homeModule.moduleName && TextUtils.equals(captionText, homeModule.captionText);
        }
        return this.getCaption().equals(homeModule.getCaption()) && this.getType().equals(homeModule.getType());
    }

    @Override
    public int hashCode() {
        if (moduleName != null) {
            return 31 * moduleName.hashCode() + (captionText == null ? 0 : captionText.hashCode());
        }
        return type == null ? 0 : type.hashCode();
    }

    /**
     * One entry per module, in the same order as the module list.
     */
    public enum Visibility {
        VISIBLE,
        INVISIBLE
    }

    public enum ModuleType {
        TAKE_ME,
        MAP,
        CUSTOMER_LINK,
        NEARBY_DEPARTURES,
        FAVORITE_CONNECTIONS,
        CONNECTION_REQUEST,
        PLANNED_CONNECTIONS,
        ONE_FIELD_SEARCH,
        SIMPLE_SEARCH,
        TICKET_LINK_LIST,
        ACTIVE_CONNECTION,
        SHORTCUTS,
        RSS_TABS,
        /**
         * RSS_0 to RSS_3 select RSS feed configs 0 to 3.
         */
        RSS_0,
        RSS_1,
        RSS_2,
        RSS_3,
        POIS_NEARBY,
        EOS_TICKETS
    }

    /**
     * The module tags of the older home-screen configuration.
     */
    public enum HomeModuleName {
        TAKE_ME,
        MAP,
        CUSTOMER_LINK,
        NEARBY_DEPARTURES,
        FAVORITE_CONNECTIONS,
        CONNECTION_REQUEST,
        PLANNED_CONNECTIONS,
        ONE_FIELD_SEARCH,
        SIMPLE_SEARCH,
        TICKET_LINK_LIST,
        TAKE_ME_RESULTS,
        ACTIVE_CONNECTION,
        DASHBOARD,
        SHORTCUTS,
        RSS_TABS,
        RSS_0,
        RSS_1,
        RSS_2,
        RSS_3,
        POIS_NEARBY,
        EOS_TICKETS
    }

    public interface Callback {
        void onAction();
    }

    /**
     * Told when the user opens a module's content, for the usage tracking.
     */
    public interface TrackingListener {
        void onTrackModule();
    }
}
