/*
 * Builds the HCI request handlers used elsewhere in the app. Each handler gets the HCI version
 * from HciConfiguration, the haf_config_language_key3 string resource, and newly built
 * authentication, configuration and client objects. Every public create method calls the three
 * private builders again, so each handler gets its own instances that reflect HciConfiguration and
 * app state at that moment. The connection and subscription handlers also receive a map of option
 * handlers. That map is parsed from a raw JSON resource and kept in a static field that all later
 * calls share. The class holds no other state and has no public constructor.
 */
package de.talnolor.net.hci;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import de.talnolor.app.MainConfig;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.common.R;
import com.google.gson.JsonParseException;
import de.talnolor.hci.handler.HciConnectionHandler;
import de.talnolor.hci.handler.HciGisHandler;
import de.talnolor.hci.handler.HciHimSearchHandler;
import de.talnolor.hci.handler.HciJourneyDetailHandler;
import de.talnolor.hci.handler.HciJourneyHandler;
import de.talnolor.hci.handler.HciLineHandler;
import de.talnolor.hci.handler.HciLocationHandler;
import de.talnolor.hci.handler.HciOneFieldSearchHandler;
import de.talnolor.hci.handler.HciReconstructionHandler;
import de.talnolor.hci.handler.HciServerInfoHandler;
import de.talnolor.hci.handler.HciShareTripHandler;
import de.talnolor.hci.handler.HciStationTableHandler;
import de.talnolor.hci.handler.HciSubscriptionHandler;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

/**
 * Handler Factory zur Erzeugung von HCI Handler Implementierungen
 */
public class HciHandlerFactory {

    /**
     * Cache for the parsed connection option handlers. It stays null until a parse yields a map,
     * so a failed parse is tried again the next time the map is requested.
     */
    private static Map<String, HciOptionHandler> connectionOptionHandlers;

    /**
     * Private, so the class is reached only through its static methods.
     */
    private HciHandlerFactory() {
    }

    /**
     * Copies the four authentication values from HciConfiguration into a new object as they are,
     * with no checks.
     */
    private static HciInterfaceAuthentication createAuthentication() {
        HciInterfaceAuthentication access = new HciInterfaceAuthentication();
        access.setType(HciConfiguration.getHCIAuthenticationType());
        access.setAid(HciConfiguration.getHCIAuthenticationID());
        access.setPassword(HciConfiguration.getHCIAuthenticationPW());
        access.setUsername(HciConfiguration.getHCIAuthenticationUser());
        return access;
    }

    /**
     * Describes the app to the server: client ID, name, optional layout, user agent, version code
     * and name, and the screen size read through the given context.
     */
    private static HciInterfaceClient createClient(Context context) {
        HciInterfaceClient client = new HciInterfaceClient();
        client.setClientID(HciConfiguration.getHCIClientID());
        // A configured client name wins; the app's version label is used only when that name is
        // null.
        if (HciConfiguration.getHCIClientName() != null)
            client.setAppname(HciConfiguration.getHCIClientName());
        else
            client.setAppname(AppUtils.getVersionLabel());

        // The layout is set only when the configuration says one is available; otherwise the
        // client keeps its default.
        if (HciConfiguration.isHCIClientLayoutAvailable())
            client.setClientLayout(HciConfiguration.getHCIClientLayout());

        client.setUseragent(AppUtils.getUserAgent(context));
        client.setVersionCode(AppUtils.getVersionCode());
        client.setVersionName(AppUtils.getVersionName(true));
        // The screen size is optional. Any exception here, such as a null WindowManager, is
        // swallowed, and the client is returned without a resolution.
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display dis = wm.getDefaultDisplay();
            Point point = new Point();
            // getSize fills the point with the display width as x and the height as y, in pixels.
            dis.getSize(point);
            client.setResolution(point);
        } catch (Exception ignore) {
        }
        return client;
    }

    /**
     * Copies the on/off switches for the optional request parts (eco, passlist, polyline, tariff,
     * GIS description) and the extension value from HciConfiguration.
     */
    private static HciInterfaceConfiguration createConfiguration() {
        HciInterfaceConfiguration configuration = new HciInterfaceConfiguration();
        configuration.setEcoRequestAvailable(HciConfiguration.isHCIEcoRequestAvailable());
        configuration.setPasslistRequestAvailable(HciConfiguration.isHCIPasslistRequestAvailable());
        configuration.setPolylineRequestAvailable(HciConfiguration.isHCIPolylineRequestAvailable());
        configuration.setTariffRequestAvailable(HciConfiguration.isHCITariffRequestAvailable());
        configuration.setGisDescriptionRequestAvailable(HciConfiguration.isHCIGISDescriptionRequestAvailable());
        configuration.setExtension(HciConfiguration.getHCIExtension());

        return configuration;
    }

    /**
     * Erzeugt einen Handler fuer Locationabfragen
     */
    public static HciLocationHandler createLocationHandler(Context context) {
        final Resources resources = context.getResources();
        // The package name that owns the app name resource. Only the location handler receives it,
        // together with the context itself.
        final String packge = resources.getResourcePackageName(R.string.haf_app_name);
        // All handlers here take the same leading arguments in this order: version, the language
        // key resource string, authentication, configuration, client. Any extra arguments follow.
        return new HciLocationHandler(HciConfiguration.getHCIVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(),
                createConfiguration(), createClient(context), context, packge);
    }

    /**
     * Erzeugt einen Handler fuer Abfragen im Zusammenhang mit Linien
     */
    public static HciLineHandler createLineHandler(Context context) {
        final Resources resources = context.getResources();
        return new HciLineHandler(HciConfiguration.getHCIVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(),
                createConfiguration(), createClient(context));
    }

    /**
     * Erzeugt einen Handler fuer Verbindungsanfragen
     */
    public static HciConnectionHandler createConnectionHandler(Context context) {
        final Resources resources = context.getResources();
        // Unlike most handlers here, this one also gets the option handler map. That map may be
        // null if the raw resource could not be parsed.
        return new HciConnectionHandler(HciConfiguration.getHCIVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(),
                createConfiguration(), createClient(context), createConnectionOptionsHandlers(context), null);
    }


    /**
     * Erzeugt einen Handler fuer Abfahrts- und Ankunftsabfragen
     */
    public static HciStationTableHandler createStationTableHandler(Context context) {
        final Resources resources = context.getResources();
        return new HciStationTableHandler(HciConfiguration.getHCIVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(),
                createConfiguration(), createClient(context));
    }


    /**
     * Erzeugt einen Handler fuer GIS-Abfragen
     */
    public static HciGisHandler createGisHandler(Context context) {
        final Resources resources = context.getResources();
        return new HciGisHandler(HciConfiguration.getHCIVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(),
                createConfiguration(), createClient(context));
    }


    /**
     * Erzeugt einen Handler fuer Abfragen von Details zu Fahrlaeufen
     */
    public static HciJourneyDetailHandler createJourneyDetailHandler(Context context) {
        final Resources resources = context.getResources();
        return new HciJourneyDetailHandler(HciConfiguration.getHCIVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(),
                createConfiguration(), createClient(context));
    }


    /**
     * Erzeugt einen Handler fuer Abfragen zur Rekonstruktion
     */
    public static HciReconstructionHandler createReconstructionHandler(Context context) {
        final Resources resources = context.getResources();
        return new HciReconstructionHandler(HciConfiguration.getHCIVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(),
                createConfiguration(), createClient(context), null);
    }

    /**
     * Erzeugt einen Handler fuer Abfragen zu Fahrlaeufen
     */
    public static HciJourneyHandler createJourneyHandler(Context context) {
        final Resources resources = context.getResources();
        return new HciJourneyHandler(HciConfiguration.getHCIVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(),
                createConfiguration(), createClient(context), null);
    }


    /**
     * Erzeugt einen Handler fuer Abfragen zur Suche von Meldungen
     *
     * @return ein neu konstruierter Handler
     */
    public static HciHimSearchHandler createHciHimSearchHandler(Context context) {
        final Resources resources = context.getResources();
        return new HciHimSearchHandler(HciConfiguration.getHCIVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(),
                createConfiguration(), createClient(context));
    }


    /**
     * Erzeugt einen Handler fuer Abfragen zu Meta-Daten des angesprochenen Servers
     *
     * @return ein neu konstruierter Handler
     */
    public static HciServerInfoHandler createHciServerInfoHandler(Context context) {
        final Resources resources = context.getResources();
        return new HciServerInfoHandler(HciConfiguration.getHCIVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(),
                createConfiguration(), createClient(context));
    }


    /**
     * Erzeugt einen Handler fuer Abfragen zur Einfeldsuche
     *
     * @return ein neu konstruierter Handler
     */
    public static HciOneFieldSearchHandler createHciOneFieldSearchHandler(Context context) {
        final Resources resources = context.getResources();
        return new HciOneFieldSearchHandler(HciConfiguration.getHCIVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(),
                createConfiguration(), createClient(context));
    }

    /**
     * Erzeugt einen Handler fuer Abfragen fuer zum Anlegen von Subscriptions fuer
     * Fahrlaeufe
     *
     * @return ein neu konstruierter Handler
     */
    public static HciSubscriptionHandler createSubscriptionHandler(Context context) {
        final Resources resources = context.getResources();
        // Subscriptions reuse the option handler map built for connection requests, so both
        // handlers share one parsed instance.
        return new HciSubscriptionHandler(HciConfiguration.getHCIVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(),
                createConfiguration(), createClient(context), createConnectionOptionsHandlers(context));
    }

    /**
     *
     * @return map with connection option handlers read from the raw resource, or null if it could not be parsed
     */
    public static Map<String, HciOptionHandler> createConnectionOptionsHandlers(Context context) {
        // Lazy parse: once a map is stored, later calls return it without reading the resource,
        // and the context they pass is not used.
        if (connectionOptionHandlers == null) {
            // The parser is given the connection request options from TalnolorConfig. The option
            // kind stored under each key decides which typed handler the matching JSON entry
            // becomes.
            HciOptionParser optionParser = new HciOptionParser(TalnolorConfig.getInstance().getConnectionRequestOptions());
            // try-with-resources closes the reader, and with it the raw resource stream, whether
            // parsing succeeds or fails.
            try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.haf_hci_connection_options))) {
                connectionOptionHandlers = optionParser.parse(reader);
            } catch (IOException | JsonParseException e) {
                // Failures are only logged. The field stays null, and null is returned to the
                // caller.
                Log.e("RequestOptions", "could not parse hci option handler", e);
            }
        }

        return connectionOptionHandlers;
    }

    /**
     * Erzeugt einen Handler zum Teilen von Fahrten
     */
    public static HciShareTripHandler createShareTripHandler(Context context) {
        final Resources resources = context.getResources();
        return new HciShareTripHandler(HciConfiguration.getHCIVersion(),
                resources.getString(R.string.haf_config_language_key3), createAuthentication(), createConfiguration(), createClient(context), null);

    }
}
