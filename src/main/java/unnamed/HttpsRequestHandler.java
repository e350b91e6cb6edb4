/*
 * Builds the XML request envelope for one server process call and turns it into the payload that
 * is sent. The constructor sets the fields, falls back to a stored uid when none is given, and
 * ends by calling buildRequest. buildRequest picks the scode value and type from the pin and
 * stores the finished XML in requestXml. finalizePayload must run after that. It may rename the
 * portal, then returns requestXml as plain text, as Rc4Cipher output, or Base64-encoded behind a
 * length-prefixed library version, depending on resolveEncoding and the debug switch.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import de.norlalin.htd.android.lib.ExternalStartHelper;

public class HttpsRequestHandler {

    /**
     * Raw content for the process data element. It is parsed as XML fragments, or wrapped by
     * AppPrefs.buildXmlElement when secret is non-null.
     */
    public final String data;

    public final String secret;
    public final String processName;
    /**
     * Stays null until buildRequest runs from the constructor; finalizePayload may later overwrite
     * it with the encoded form.
     */
    public String requestXml = null;
    /**
     * Not final because the constructor takes it from the argument or, when that is empty, from
     * the TicketDatabase config value "uid".
     */
    public String uid;
    public final String pin;
    /**
     * Only set through setFiles; the request building here never reads it.
     */
    public List<File> files;
    public final boolean offline;
    /**
     * Field initializers run before the constructor body, so this context is already available
     * when the constructor queries TicketDatabase.
     */
    public Context context = ExternalStartHelper.getAppContext();

    /**
     * getEncodingOrdinal reports these by ordinal, so their order is part of the contract: BASE64
     * is 0, ENCRYPTED is 1, PLAIN is 2.
     */
    public enum PayloadEncoding {
        BASE64, ENCRYPTED, PLAIN
    }

    /**
     * Assembles mserviceRequest with the portal, device and processes children in that order and
     * returns its string form. The parameters shadow the fields, so the offline path can pass
     * blank uid and pin and type "0".
     */
    public final String buildRequestXml(String act, String data, String secret, String uid, String pin, String tgt) {
        final String version = "2.0.2";
        XmlElement mserviceRequest = new XmlElement("mserviceRequest");
        mserviceRequest.setAttribute("version", version);
        mserviceRequest.setAttribute("responseEncoding", "UTF-8");

        // build XML element for Portal
        XmlElement portal = new XmlElement("portal");
        portal.setAttribute("name", "handyPortal");

        // TMSV used
        String tmsv = ExternalStartHelper.getPreference("TARIF_STRUKTUR_VERSION");
        // Falls back to the AppConfig value whenever the stored preference is empty.
        if (!StringUtils2.isNotEmpty(tmsv))
            tmsv = AppConfig.getInstance(context).getTmsv();
        portal.setAttribute("version", tmsv);

        // trigger
        final Calendar cal = Calendar.getInstance();
        // Date and hour:minute of the current time, joined by one space.
        portal.setAttribute("triggerTime", DateUtil.formatGermanDate(cal) + " " + DateUtil.formatHourMinute(cal));

        // empty data
        XmlElement elData = new XmlElement("data");
        portal.addChild(elData);

        // append portal to mserviceRequest
        mserviceRequest.addChild(portal);

        // build XML element for device info
        DeviceInfo info = DeviceInfo.getInstance(context);
        XmlElement devXml = new XmlElement("device");
        devXml.setAttribute("deviceId", info.getOsName());
        devXml.setAttribute("deviceName", info.getDeviceModel());
        devXml.setAttribute("deviceTyp", info.osName);
        devXml.setAttribute("osVersion", info.getOsVersion());
        devXml.setAttribute("appVersion", info.getLibVersion());
        devXml.setAttribute("externalVersion", info.getAppVersion());
        devXml.setAttribute("appName", info.getAppName());

        mserviceRequest.addChild(devXml);

        // build the XML element for a process
        XmlElement processesXml = new XmlElement("processes");
        XmlElement processXml = new XmlElement("process");
        processXml.setAttribute("id", "proc01");
        processXml.setAttribute("lang", Locale.getDefault().getLanguage());
        processXml.setAttribute("act", act);
        processXml.setAttribute("appVersion", info.getLibVersion());
        processXml.setAttribute("externalVersion", info.getAppVersion());
        // ident element
        XmlElement identXml = new XmlElement("ident");
        // alias carries the uid, and scode carries the hashed pin or token with tgt as its type
        // attribute.
        XmlElement aliasXml = new XmlElement("alias", uid);

        identXml.addChild(aliasXml);
        XmlElement scodeXml = new XmlElement("scode", pin);
        scodeXml.setAttribute("type", tgt);

        identXml.addChild(scodeXml);
        processXml.addChild(identXml);

        // data element
        XmlElement dataXml;
        // With a secret, the wrapped XML from AppPrefs.buildXmlElement is parsed and nested inside
        // a new data element. Without one, data must be well-formed XML content: "<a>1</a>"
        // becomes "<data><a>1</a></data>".
        if (secret != null) {
            dataXml = new XmlElement("data");
            dataXml.addChild(XmlElement.parse(AppPrefs.buildXmlElement(secret, data, null, null)));
        }
        else {
            data = "<data>" + data + "</data>";
            dataXml = XmlElement.parse(data);
        }
        processXml.addChild(dataXml);

        // append process to processes
        processesXml.addChild(processXml);

        // append processe to request
        mserviceRequest.addChild(processesXml);

        String xmlStrPlain = mserviceRequest.toString();
        return xmlStrPlain;
    }

    /**
     * offline and the other fields must be assigned before buildRequest, because it reads all of
     * them. An empty or null uid is replaced by the database value.
     */
    public HttpsRequestHandler(String processName, String data, String secret, String uid, String pin, boolean offline) {

        this.processName = processName;
        this.data = data;
        this.secret = secret;
        this.pin = pin;

        if ( StringUtils2.isNotEmpty(uid)  ) {
            this.uid = uid;
        }
        else {
            TicketDatabase db = TicketDatabase.getInstance(context);
            this.uid = db.getConfigValue("uid");
        }

        this.offline =  offline;
        buildRequest();
    }

    /**
     * Returns ENCRYPTED only when both pin and uid are non-empty and the process is neither of the
     * two excluded names; every other case is BASE64, and PLAIN never comes from here. Example:
     * pin "1234", uid "u1" and any other process gives ENCRYPTED; an empty pin gives BASE64.
     */
    public final PayloadEncoding resolveEncoding() {
        boolean isLogonOrRegistration =
                StringUtils2.isNotEmpty(pin) && StringUtils2.isNotEmpty(uid);

        // unlock and ticket purchase processes are never encrypted
        if (isLogonOrRegistration
                && !getProcessName().equals("generic.FreischaltenProzess")
                && !getProcessName().equals("logpay.LogpayTicketPurchaseProcess")) {
            return PayloadEncoding.ENCRYPTED;
        }

        return PayloadEncoding.BASE64;
    }

    /**
     * A null pin gives "". An empty pin is replaced by STORED_PIN from preferences. A 32-character
     * value is taken as an existing hex digest and passed through; any other length is hashed with
     * Md5Digest2. buildRequest calls this only with a non-empty pin.
     */
    public final String hashPin(String pin) {
        String hashedPin = "";
            if (pin != null) {
                if (pin.length() == 0) {
                    SharedPreferences prefs = AppPrefs.getPrefs();
                    pin = prefs.getString ( "STORED_PIN" , "" );
                }
                if (pin.length() != 32)
                    hashedPin = new Md5Digest2(pin).hexString();
                else hashedPin = pin;
            }
        return hashedPin;
    }

    /**
     * A pin longer than 50 characters is treated as a token with type "1024". It is sent as is
     * while the stored token is valid; otherwise a forced refresh supplies the new access token,
     * and the pin is used when the refresh gives no body. Shorter pins get type "2" and go through
     * hashPin. An empty pin leaves "" with type "0".
     */
    public void buildRequest() {
        String hashedPin = "";
        String tgt = "0"; //default
        if ( StringUtils2.isNotEmpty(this.pin) ) {
            if ( this.pin.length() > 50) {
                tgt = "1024";
                Token token = AppPrefs.getToken();
                if ( token != null && token.isValid()) {
                    hashedPin = this.pin;
                } else {
                    TokenRepository tokenRepository = new TokenRepository();

                    retrofit2.Response<Token> response = tokenRepository.forceRefreshToken();
                    if ( response != null && response.body() != null ) {
                        token = response.body();
                        hashedPin = token.getAccessToken();
                    }
                   else hashedPin = this.pin;

                }
            } else {
                tgt = "2";
                hashedPin = hashPin(this.pin);
            }
        }

        if ( offline ) {

            requestXml = buildRequestXml(processName, data, secret, "", "", "0");
        }
        else {

            requestXml = buildRequestXml(processName, data, secret, uid, hashedPin, tgt);
        }

        String xmlStrPlainLog = requestXml;

       // Writes the formatted plain XML to the log before any encoding, followed by a separator
       // line.
       AppLog.info("HttpsRequestHandler",  ObjectFactory.formatForLog(xmlStrPlainLog));
        AppLog.info("HttpsRequestHandler", "mservice-----------------------------------------------------");
    }


    public String getData() {
        return data;
    }

    /**
     * Mirrors the debug check in finalizePayload, so the reported encoding matches the payload
     * actually produced.
     */
    public int getEncodingOrdinal() {
        if (AccountKeys.isDebug()) {
            if (AppPrefs.isRequestsEncodingDisabled()) {
                return PayloadEncoding.PLAIN.ordinal();
            }
        }
        return resolveEncoding().ordinal();
    }

    public List<File> getFiles() {
        return this.files;
    }

    public String getPin() {
        return pin;
    }

    public String getProcessName() {
        return processName;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    /**
     * Can be called only after the constructor has filled requestXml. The replace works on the
     * whole string, so every occurrence of the portal name text is changed, not just the
     * attribute.
     */
    public String finalizePayload() {
        if(processName.equals("web.SachsenPriceInfoProzess") || processName.equals("generic.SachsenPurchaseProcess")) {
            requestXml = requestXml.replace("handyPortal", "snmobilPortal");
        }

        // With the debug switch on, the XML is returned unencoded, matching the PLAIN ordinal
        // reported by getEncodingOrdinal.
        if (AccountKeys.isDebug()) {
            if (AppPrefs.isRequestsEncodingDisabled()) {
                return requestXml;
            }
        }

        // A NotReadyException becomes an IllegalStateException. An empty cipher result falls
        // through and returns the plain requestXml.
        if (resolveEncoding() == PayloadEncoding.ENCRYPTED) {
            try {
                Rc4Cipher rc4 = Rc4Cipher.getInstance();
                String encodedPayload = rc4.encrypt(requestXml);
                if (!TextUtils.isEmpty(encodedPayload)) {
                    return encodedPayload;
                }
            } catch (Rc4Cipher.NotReadyException e) {
                throw new IllegalStateException(e);
            }
        } else if (resolveEncoding() == PayloadEncoding.BASE64) {
            // Encodes the bytes in the platform default charset and stores "prefix#base64" back
            // into requestXml, where the prefix comes from AppPrefs.prefixWithLength applied to
            // the library version.
            String xmlEncoded = Base64Codec.encode(requestXml.getBytes());
            DeviceInfo info = DeviceInfo.getInstance(context);
            String appLibVersion = info.getLibVersion();
            appLibVersion = AppPrefs.prefixWithLength(appLibVersion);
            requestXml = appLibVersion + "#" + xmlEncoded;
        }

        return requestXml;
    }
}
