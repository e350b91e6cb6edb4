/*
 * Builds the HCI request objects shared by every handler subclass. The constructor checks and
 * stores the language, authentication, configuration and client data, and parses the endpoint.
 * createRequest2 combines buildAuthentication, createClientInfo and the configured extension into
 * a request with an empty service list. buildSingleRequest and buildRequest then attach the
 * service frames. The static sessionId is shared by all handler instances and is copied into each
 * new request while it is set.
 */
package de.talnolor.hci.handler;

import android.os.Build;

import de.talnolor.hci.delegate.HciCallDelegate;
import de.talnolor.hci.model.ClientId;
import de.talnolor.hci.model.ExtInfo;
import de.talnolor.hci.model.HCIAuth;
import de.talnolor.hci.model.HCIAuthType;
import de.talnolor.hci.model.HCIClientType;
import de.talnolor.hci.model.HCIRequestConfig;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIClient;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.hci.model.PolyEncryption;
import de.talnolor.hci.model.VersionInfo;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.Collections;
import java.util.List;

/**
 * An HCI request handler used to build all requests.
 * This abstract class is parent of all HCI handlers.
 */
public abstract class BaseHciHandler {

    public final HciInterfaceClient client;
    public final VersionInfo endpoint;
    public final String language;
    public final HCIAuthType authType;
    public final String authAid;
    public final String authHash;
    public HciInterfaceConfiguration configuration;
    /**
     * Static, so one value serves every handler in the process; createRequest2 reads it on each
     * call, so a value set later shows up in later requests.
     */
    public static String sessionId;

    /**
     * Creates a new handler.
     *
     * @param endpoint    Endpoint with version information
     * @param language    The language for this request
     * @param auth        Authentication data
     * @param config      Interface configuration
     * @param client      Information about the client
     */
    public BaseHciHandler(String endpoint, String language, HciInterfaceAuthentication auth, HciInterfaceConfiguration config, HciInterfaceClient client, HciCallDelegate delegate) {

		// Parsed before any argument check runs, so the endpoint is converted even when a later
		// check throws.
		this.endpoint = VersionInfo.of(endpoint);

        if (language == null) {
            throw new IllegalArgumentException("missing language");
        }

        this.language = language;

        if (config == null) {
            throw new IllegalArgumentException("missing configuration");
        }

        this.configuration = config;

        if (auth == null) {
            throw new IllegalArgumentException("missing authentication");
        }
        // Aid and hash are stored even when null; whether the chosen type has the value it needs
        // is checked only in buildAuthentication, so a bad setup fails when a request is built,
        // not here.
        this.authType = HCIAuthType.of(auth.getType());
        this.authAid = auth.getAid();
        this.authHash = auth.getHash();

        if (client == null) {
            throw new IllegalArgumentException("missing client");
        }
        this.client = client;

    }

    /**
     * Builds the authentication information for an HCI request.
     */
    public final HCIAuth buildAuthentication() {
        // The AID type needs a non-null aid and the HASH type a non-null hash; any other type is
        // returned without a check.
        HCIAuth hciAuth = new HCIAuth(authType, authAid, authHash, null, null);
        switch (hciAuth.getType()) {
            case AID:
                if (authAid == null) {
                    throw new IllegalArgumentException("wrong configuration for authentication");
                }
                break;
            case HASH:
                if (authHash == null) {
                    throw new IllegalArgumentException("wrong configuration for authentication");
                }
                break;
            default:
                break;
        }
        return hciAuth;
    }

    /**
     * Creates an HCI client request part for an HCI request.
     */
    public final HCIClient createClientInfo() {
        // The client type is always AND, and the OS is built from the platform release, e.g.
        // "Android 13".
        HCIClient hciClient = new HCIClient(HCIClientType.AND);
        hciClient.setId(ClientId.of(client.getClientID()));
        hciClient.setName(client.getAppname());
        hciClient.setUa(client.getUseragent());
        hciClient.setOs("Android " + Build.VERSION.RELEASE);
        hciClient.setLabel(client.getClientLayout());
        hciClient.setVersion(client.getVersionCode());
        // The resolution is sent only when bounds exist, as width x height, e.g. bounds 1080 wide
        // and 2340 high give "1080x2340".
        if (client.getBounds() != null) {
            hciClient.setRes(client.getBounds().width() + "x" + client.getBounds().height());
        }
        return hciClient;

    }

    /**
     * Creates a new HCI request option part.
     */
    public HCIRequestConfig createDefaultOptions() {

        HCIRequestConfig config = new HCIRequestConfig();
        // Every frame built with default options asks for GPA polyline encoding; the method is not
        // final, so subclasses can change this.
        config.setPolyEnc(PolyEncryption.GPA);

        return config;
    }

    public HCIRequest createRequest2() {
        // Starts with an empty service list that buildRequest or the subclasses replace; a fresh
        // request is built on each call, so the current session id and configuration are used.
        HCIRequest request = new HCIRequest(buildAuthentication(), createClientInfo(), language, endpoint, Collections.emptyList(), null, null, null, false, 0, null, 0, 0);
        // The extension is sent only when the configuration has one.
        if (configuration.getExtension() != null) {
            request.setExt(ExtInfo.of(configuration.getExtension()));
        }

        // if there is a session ID then add it to request
        if (sessionId != null) {
            request.setId(sessionId);
        }

        return request;
    }



    public HCIRequest buildSingleRequest(HCIServiceRequest serviceRequest, HCIServiceMethod methodName) {
        // Wraps one service request in a single frame with the default options.
        return buildRequest(Collections.singletonList(new HCIServiceRequestFrame(serviceRequest, methodName, createDefaultOptions())));
    }

    public HCIRequest buildRequest(List<HCIServiceRequestFrame> reqL) {
        HCIRequest request = createRequest2();
        request.setSvcReqL(reqL);
        return request;
    }

    /**
     * The base handler supplies no tariff request; subclasses hand this value to their converters
     * and to the reconstruction tariff field, so they override it to supply one.
     */
    public HCITariffRequest getExtraConverter() {
        return null;
    }

}
