/*
 * Assembles HCI request handlers from the app configuration. Every create method passes the HCI
 * version from AppUtils, the haf_config_language_key3 string, and freshly built authentication,
 * configuration and client objects filled from HciConfig. The connection and subscription handlers
 * also get option handlers, parsed once from a raw JSON resource and kept in a static field.
 * Because the HciConfig getters throw IllegalArgumentException for missing required keys, any
 * factory method can throw it too. Each call to createConfiguration also rewrites a static prefix
 * in ValueDelegatesKt, so building any handler refreshes that prefix.
 */
package de.talnolor.net.hci;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.JsonParseException;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.hci.handler.ConnectionRequestHandler;
import de.talnolor.hci.handler.DataStoreHandler;
import de.talnolor.hci.handler.GeoFeatureHandler;
import de.talnolor.hci.handler.GisRouteHandler;
import de.talnolor.hci.handler.JourneyDetailsHandler;
import de.talnolor.hci.handler.JourneyGeoHandler;
import de.talnolor.hci.handler.LineDetailsHandler;
import de.talnolor.hci.handler.LocationSearchHandler;
import de.talnolor.hci.handler.OneFieldSearchHandler;
import de.talnolor.hci.handler.ReconstructionHandler;
import de.talnolor.hci.handler.ReconstructionHandler2;
import de.talnolor.hci.handler.ServerInfoHandler;
import de.talnolor.hci.handler.ShareLocationHandler;
import de.talnolor.hci.handler.ShareTripHandler;
import de.talnolor.hci.handler.StationTableHandler;
import de.talnolor.hci.handler.SubscriptionRequestHandler;
import de.talnolor.hci.handler.TariffHandler;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.ValueDelegatesKt;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;
import de.talnolor.utils.UserAgentUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

public class HciFactory {
    /**
     * loadOptionHandlers fills this lazily and then reuses it. It stays null until a parse
     * succeeds, and as a static field it is shared by every handler that receives it.
     */
    public static Map<String, HciOptionHandler<?>> optionHandlers;

    public static HciInterfaceAuthentication createAuthentication() {
        HciInterfaceAuthentication hciInterfaceAuthentication = new HciInterfaceAuthentication();
        // getAuthType throws when HCI_AUTH_TYPE is absent, whereas a missing HCI_AUTH_AID just
        // leaves the aid null.
        hciInterfaceAuthentication.setType(HciConfig.getAuthType());
        hciInterfaceAuthentication.setAid(HciConfig.getAid());
        return hciInterfaceAuthentication;
    }

    public static HciInterfaceClient createClient(Context context) {
        HciInterfaceClient hciInterfaceClient = new HciInterfaceClient();
        // HCI_CLIENT_ID is required and throws when missing. The app name falls back to the
        // version label when HCI_CLIENT_NAME is not set.
        hciInterfaceClient.setClientID(HciConfig.getClientId());
        if (HciConfig.getClientName() != null) {
            hciInterfaceClient.setAppname(HciConfig.getClientName());
        } else {
            hciInterfaceClient.setAppname(AppUtils.getVersionLabel());
        }
        // The layout is set only when it resolves to a non-empty value, so an absent layout leaves
        // the field unset instead of throwing.
        if (HciConfig.hasClientLayout()) {
            hciInterfaceClient.setClientLayout(HciConfig.getClientLayout());
        }
        // The user agent and version fields come from UserAgentUtils and AppUtils rather than from
        // MainConfig keys.
        hciInterfaceClient.setUseragent(UserAgentUtils.getUserAgent(context));
        hciInterfaceClient.setVersionCode(AppUtils.getVersionCode());
        hciInterfaceClient.setVersionName(AppUtils.getAppVersionName(true));
        return hciInterfaceClient;
    }

    /**
     * Eco defaults to off, and passlist and tariff default to on. The extension stays null when
     * HCI_EXT is absent; the model's extension-bound fields are built for the same extension.
     */
    public static HciInterfaceConfiguration createConfiguration() {
        HciInterfaceConfiguration hciInterfaceConfiguration = new HciInterfaceConfiguration();
        hciInterfaceConfiguration.setEcoRequestAvailable(HciConfig.isEcoEnabled());
        hciInterfaceConfiguration.setPasslistRequestAvailable(HciConfig.isPasslistEnabled());
        hciInterfaceConfiguration.setTariffRequestAvailable(HciConfig.isTariffEnabled());
        hciInterfaceConfiguration.setExtension(HciConfig.getExtension());
        // setPrefix is a static setting outside this configuration object, rewritten with the
        // current HCI_EXT on every call.
        ValueDelegatesKt.setPrefix(HciConfig.getExtension());
        return hciInterfaceConfiguration;
    }

    public static ConnectionRequestHandler createConnectionRequestHandler(Context context) {
        // The request language is the haf_config_language_key3 string, the same value resolveUrl
        // puts in place of <LANG3>.
        Resources resources = context.getResources();
        // This handler and the subscription handler are the ones given the parsed option handlers.
        // That map can be null when the raw options could not be read.
        return new ConnectionRequestHandler(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(), createClient(context), loadOptionHandlers(context), null);
    }

    public static Map<String, HciOptionHandler<?>> loadOptionHandlers(Context context) {
        // Parsing happens on first use. A failed parse leaves the field null, so this call returns
        // null and the next call parses again.
        if (optionHandlers == null) {
            // RequestOptionMap is a raw map of RequestOption; the parser reads it as a map of options.
            @SuppressWarnings("unchecked")
            HciOptionsParser hciOptionsParser = new HciOptionsParser((Map) MainConfig.getInstance().getRequestOptions());
            // try-with-resources closes the reader, and with it the raw resource stream, on
            // success and on failure alike.
            try (Reader openRawResourceReader = new InputStreamReader(context.getResources().openRawResource(R.raw.haf_hci_connection_options))) {
                optionHandlers = hciOptionsParser.parseOptions(openRawResourceReader);
            } catch (IOException | JsonParseException unused) {
                // unreadable options leave the handlers unset
            }
        }
        return optionHandlers;
    }

    public static DataStoreHandler createDataStoreHandler(Context context) {
        Resources resources = context.getResources();
        // Each handler gets its own new authentication, configuration and client, built from the
        // MainConfig values current at the time of the call.
        return new DataStoreHandler(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(), createClient(context));
    }

    public static GeoFeatureHandler createGeoFeatureHandler(Context context) {
        Resources resources = context.getResources();
        return new GeoFeatureHandler(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(), createClient(context));
    }

    public static GisRouteHandler createGisRouteHandler(Context context) {
        Resources resources = context.getResources();
        return new GisRouteHandler(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(), createClient(context));
    }

    public static OneFieldSearchHandler createOneFieldHandler(Context context) {
        Resources resources = context.getResources();
        return new OneFieldSearchHandler(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(), createClient(context));
    }

    public static ServerInfoHandler createServerInfoHandler(Context context) {
        Resources resources = context.getResources();
        return new ServerInfoHandler(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(), createClient(context));
    }

    public static JourneyDetailsHandler createHandler(Context context) {
        Resources resources = context.getResources();
        return new JourneyDetailsHandler(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(), createClient(context));
    }

    public static JourneyGeoHandler createJourneyHandler(Context context) {
        Resources resources = context.getResources();
        // The trailing null fills the constructor's extra parameter, as it does for the
        // reconstruction, share-location and share-trip handlers.
        return new JourneyGeoHandler(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(), createClient(context), null);
    }

    public static LineDetailsHandler createLineHandler(Context context) {
        Resources resources = context.getResources();
        return new LineDetailsHandler(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(), createClient(context));
    }

    public static LocationSearchHandler createLocationHandler(Context context) {
        Resources resources = context.getResources();
        // Besides the common inputs, the location search handler gets the context and the name of
        // the package owning R.string.haf_app_name, found through
        // Resources.getResourcePackageName.
        String resourcePackageName = resources.getResourcePackageName(R.string.haf_app_name);
        return new LocationSearchHandler(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(), createClient(context), context, resourcePackageName);
    }

    public static ReconstructionHandler createHandlerL(Context context) {
        // This takes the same inputs as the other handlers, with the Resources lookup written
        // inline.
        return new ReconstructionHandler(AppUtils.getHciVersion(), context.getResources().getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(), createClient(context));
    }

    public static ReconstructionHandler2 createReconstructionHandler(Context context) {
        Resources resources = context.getResources();
        return new ReconstructionHandler2(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(), createClient(context), null);
    }

    public static ShareLocationHandler createShareLocationHandler(Context context) {
        Resources resources = context.getResources();
        return new ShareLocationHandler(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(), createClient(context), null);
    }

    public static ShareTripHandler createShareTripHandler(Context context) {
        Resources resources = context.getResources();
        return new ShareTripHandler(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(), createClient(context), null);
    }

    public static StationTableHandler createStationTableHandler(Context context) {
        Resources resources = context.getResources();
        return new StationTableHandler(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(), createClient(context));
    }

    public static SubscriptionRequestHandler createHandlerS(Context context) {
        Resources resources = context.getResources();
        // This handler receives the same cached option map as the connection handler, so both see
        // the same parse result.
        return new SubscriptionRequestHandler(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(), createClient(context), loadOptionHandlers(context));
    }

    public static TariffHandler createHandlerT(Context context) {
        Resources resources = context.getResources();
        // The tariff handler is built even when HCI_CONFIG_TARIFF_ENABLED is false. That flag
        // reaches it only through the configuration's tariff-availability setting.
        return new TariffHandler(AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(), createClient(context));
    }
}
