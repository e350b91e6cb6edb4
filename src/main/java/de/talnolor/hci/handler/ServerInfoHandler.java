package de.talnolor.hci.handler;

import de.talnolor.data.request.information.InformationRequestOptions;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.ServerInfo;
import de.talnolor.hci.parser.HciConnectionGroupParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * An HCI request handler for server info requests.
 */
public class ServerInfoHandler extends BaseHciHandler {

    public HciConnectionGroupParser parser = new HciConnectionGroupParser();

    /**
     * Creates a new server info handler.
     *
     * @param endpoint         Endpoint with version information
     * @param language         The language for this request
     * @param auth             Authentication data
     * @param configuration    Interface configuration
     * @param client           Information about the client
     */
    public ServerInfoHandler(String endpoint, String language, HciInterfaceAuthentication auth,
                      HciInterfaceConfiguration configuration, HciInterfaceClient client) {
        // Server info requests use no call delegate.
        super(endpoint, language, auth, configuration, client, null);
    }

    /**
     * Creates an info request.
     *
     * @param options Which info the client is interested in
     */
    public HCIRequest queryServerInfo(InformationRequestOptions options) {

        // Every option flag is copied to one server info field, so each field is sent as true or
        // false.
        ServerInfo info = new ServerInfo();
        // Extras are copied into a new list, so later changes to the options' extras do not reach
        // this request.
        List<String> props = new ArrayList<>(options.getExtras());

        info.setContentStyleTpl(options.isIncludeFares());
        info.setProperties(props);
        info.setRegions(options.isIncludeRealtime());
        info.setConGroups(options.isIncludeStops());

        info.setEventGroups(options.isIncludeOperators());
        info.setMapLayerConfig(options.isIncludeNotes());
        info.setNetworkMaps(options.isIncludeAlternatives());
        info.setClientFilter(options.isIncludeRemarks());
        info.setNewsFeed(options.isIncludeFootpaths());

        return buildSingleRequest(info, HCIServiceMethod.SERVER_INFO);
    }


    /**
     * Returns the parser that should be used to parse this request.
     *
     * @return the parser instance used to parse that request
     */
    public HciConnectionGroupParser getParser() {
        return parser;
    }
}
