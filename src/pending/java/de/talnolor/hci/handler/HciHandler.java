/*
 * Base for the HCI request builders. It holds the version, language, credentials, client
 * description and configuration, and turns them into the common envelope all requests share.
 * Subclasses call createRequest for a fresh envelope with auth, client, optional extension and
 * optional id, add their service frames, and use createConfig for each frame. The constructor
 * rejects a missing language, configuration, authentication or client. Whether the credentials
 * match the auth type is checked later, when createAuth runs inside createRequest. Each subclass
 * supplies its own parser through getParser.
 */
package de.talnolor.hci.handler;

import android.os.Build;

import de.talnolor.hci.delegate.HciTariffRequestWrapper;
import de.talnolor.hci.model.HCIAuth;
import de.talnolor.hci.model.HCIAuthType;
import de.talnolor.hci.model.HCIClient;
import de.talnolor.hci.model.HCIClientId;
import de.talnolor.hci.model.HCIClientType;
import de.talnolor.hci.model.HCIExtension;
import de.talnolor.hci.model.HCIPolylineEncoding;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIRequestConfig;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.hci.model.HCIVersion;
import de.talnolor.hci.parser.HciParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.List;

public abstract class HciHandler {
    /**
     * Static and shared by all handlers, so setting it once affects every request any handler
     * builds afterwards; null leaves the id unset.
     */
    public static String id; // override this from client if you want to set the "id" attribute for the request on every request

    private HCIVersion version;
    private String language;
    private HCIAuthType authType;
    private String aid;
    private String hash;
    private String username;
    private String password;
    private HciInterfaceClient client;
    /**
     * Optional; when null, getHCITariffRequest returns null.
     */
    private HciTariffRequestWrapper tariffRequestWrapper;

    /**
     * Protected so subclasses can read feature switches such as the GIS flags.
     */
    protected HciInterfaceConfiguration configuration;

    public HciHandler(String version, String language, HciInterfaceAuthentication authentication, HciInterfaceConfiguration configuration, HciInterfaceClient client, HciTariffRequestWrapper tariffRequestWrapper) {
        this.version = HCIVersion.fromValue(version);

        if (language == null) {
            throw new IllegalArgumentException("missing language");
        }
        this.language = language;

        if (configuration == null) {
            throw new IllegalArgumentException("missing configuration");
        }
        this.configuration = configuration;

        if (authentication == null) {
            throw new IllegalArgumentException("missing authentication");
        } else {
            // Credentials are read out of the authentication object once, at construction, and
            // stored in fields, so each request is built from these stored values.
            this.authType = HCIAuthType.fromValue(authentication.getType());
            this.aid = authentication.getAid();
            this.hash = authentication.getHash();
            this.username = authentication.getUsername();
            this.password = authentication.getPassword();
        }

        if (client == null) {
            throw new IllegalArgumentException("missing client");
        }
        this.client = client;
        this.tariffRequestWrapper = tariffRequestWrapper;

    }

    protected HCIRequest createRequest() {
        HCIRequest hciRequest = new HCIRequest();

        hciRequest.setVer(this.version);
        hciRequest.setLang(this.language);
        hciRequest.setAuth(createAuth());
        hciRequest.setClient(createClient());
        // The extension is set only when one is configured; otherwise the request gets no ext
        // value.
        if (this.configuration.getExtension() != null) {
            hciRequest.setExt(HCIExtension.fromValue(this.configuration.getExtension()));
        }

        if (id != null) {
            hciRequest.setId(id);
        }

        return hciRequest;
    }

    protected HCIRequest createRequest(List<HCIServiceRequestFrame> requestFrames) {
        HCIRequest hciRequest = createRequest();
        hciRequest.setSvcReqL(requestFrames);
        return hciRequest;
    }

    protected HCIRequestConfig createConfig() {
        HCIRequestConfig cfg = new HCIRequestConfig();
        cfg.setPolyEnc(HCIPolylineEncoding.GPA);
        return cfg;
    }

    public abstract HciParser getParser();

    /**
     * Builds a new auth object for each request and checks that the fields the chosen type needs
     * are present: AID needs aid, USER needs both username and password, and HASH needs hash. A
     * failed check throws IllegalArgumentException from createRequest, not from the constructor.
     * Types other than these three are not checked.
     */
    private HCIAuth createAuth() {
        HCIAuth auth = new HCIAuth();
        auth.setType(authType);

        auth.setAid(this.aid);
        auth.setUser(this.username);
        auth.setPw(this.password);
        auth.setHash(hash);

        switch (auth.getType()) {
            case AID:
                if (this.aid == null) {
                    throw new IllegalArgumentException("wrong configuration for authentication");
                }
                break;
            case USER:
                if (this.username == null || this.password == null) {
                    throw new IllegalArgumentException("wrong configuration for authentication");
                }
                break;
            case HASH:
                if (this.hash == null) {
                    throw new IllegalArgumentException("wrong configuration for authentication");
                }
                break;

        }

        return auth;
    }

    private HCIClient createClient() {
        HCIClient hciClient = new HCIClient();
        hciClient.setId(HCIClientId.fromValue(this.client.getClientID()));
        hciClient.setName(this.client.getAppname());
        hciClient.setUa(this.client.getUseragent());

        // Client type and OS are fixed to Android; the OS string is "Android " followed by the
        // device's release string.
        hciClient.setType(HCIClientType.AND);
        hciClient.setOs("Android " + Build.VERSION.RELEASE);

        hciClient.setL(this.client.getClientLayout());
        hciClient.setV(this.client.getVersionCode());

        if (this.client.getResolution() != null) {
            // For example, a resolution point with x 1080 and y 1920 gives "1080x1920"; without a
            // resolution, no res value is set.
            hciClient.setRes(this.client.getResolution().x + "x" + this.client.getResolution().y);
        }

        return hciClient;
    }

    /**
     * Asks the wrapper on each call, so the app can supply a new tariff request for every build.
     */
    protected HCITariffRequest getHCITariffRequest(){
        if(tariffRequestWrapper!=null){
            return tariffRequestWrapper.getTariffRequest();
        }
        return null;
    }

}
