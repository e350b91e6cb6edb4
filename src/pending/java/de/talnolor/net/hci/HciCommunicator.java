/*
 * Sends HCI requests to the configured server and turns the JSON responses into HCIResult objects.
 * One Gson instance, built by prepareHciParser, serializes each HCIRequest into a string.
 * buildRequestUrl appends that string to the server URL, after optionally adding checksum or
 * mic/mac parameters to the shared UrlFactory, and executeRequest downloads the bytes through a
 * NetworkSession. parseResult deserializes the bytes and stores the server-side client info it
 * finds; an unparsable response becomes an InternetException that carries the HTML page title when
 * there is one. When HciRecorder is in playback mode, results come from the recorder instead of
 * the network.
 */
package de.talnolor.net.hci;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import de.talnolor.app.InternetException;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.app.ServersideClientInfo;
import de.talnolor.data.app.ServersideClientInfoStorage;
import de.talnolor.data.hci.HciUtils;
import de.talnolor.data.request.TalnolorRequestCallback;
import com.google.gson.Gson;
import de.talnolor.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.net.NetworkSession;
import de.talnolor.net.UrlFactory;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.EncryptionUtils;
import de.talnolor.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for communicating with the HCI server
 */
public class HciCommunicator {

    /**
     * Validation schemes for outgoing requests, each holding the exact configuration string that
     * selects it.
     */
    public enum HciValidationType {
        NONE(""), CHECKSUM("CHECKSUM"), MICMAC("MICMAC");

        /**
         * Reverse lookup from configuration string to constant, filled once by the static block;
         * NONE is registered under the empty string.
         */
        private static Map<String, HciValidationType> byValue = new HashMap<>();
        static {
            for (HciValidationType c : HciValidationType.values()) {
                byValue.put(c.value, c);
            }
        }
        private final String value;

        HciValidationType(final String value) {
            this.value = value;
        }

        /**
         * Helper method for obtaining an {@link HciValidationType} instance based on the value.
         * @param value the string value of the HciValidationType (case sensitive, usually uppercase)
         * @return A fitting HciValidationType.
         * @throws IllegalArgumentException if the given value does not exist.
         */
        public static HciValidationType fromValue(final String value) {
            // The lookup is case sensitive, so "checksum" is rejected; HciConfiguration uppercases
            // the configured value before calling this.
            HciValidationType type = byValue.get(value);
            if (type == null) {
                throw new IllegalArgumentException(value);
            }
            return type;
        }
    }

    /**
     * Captures the text between the first opening and closing title tags, matched lazily and
     * case-insensitively; DOTALL lets a title span line breaks.
     */
    private static final Pattern TITLE_PATTERN = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

    /**
     * Key passed to decryptAES to decode the configured validation key before it is mixed into a
     * hash.
     */
    private static byte[] aesKey = HciConfig.aesKey;

    private Context context;
    private Gson gson;
    /**
     * Headers sent with every download; only the JSON content type is set.
     */
    private Hashtable<String, String> headers;
    /**
     * Holds the server URL; buildRequestUrl adds validation query parameters to this instance
     * before reading the URL from it.
     */
    private UrlFactory urlFactory;

    /**
     * Creates new communicator using an alternative server url.
     *
     * @param context the android context
     * @param hciServiceProxyKey the configuration key of the alternative server url
     */
    public HciCommunicator(Context context, String hciServiceProxyKey) {
        this(context);
        // Replaces the default factory set by this(context); HciConfiguration falls back to the
        // default server when the key is null or not configured.
        urlFactory = HciConfiguration.getHCIServer(hciServiceProxyKey);
    }

    /**
     * Creates new communicator using the default server url.
     *
     * @param context
     *            the android context
     */
    public HciCommunicator(Context context) {
        // Keeps the application context, so the communicator never holds on to the caller's
        // screen.
        this.context = context.getApplicationContext();
        headers = new Hashtable<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        gson = prepareHciParser().create();
        urlFactory = HciConfiguration.getHCIServer();
    }

    @NonNull
    protected static GsonBuilder prepareHciParser() {
        GsonBuilder builder = new GsonBuilder();
        // Any result frame subtype goes through HciServiceResultFrameAdapter, and any Collection
        // subtype through HciCollectionAdapter, which leaves empty collections out of the request
        // JSON.
        builder.registerTypeHierarchyAdapter(HCIServiceResultFrame.class, new HciServiceResultFrameAdapter());
        builder.registerTypeHierarchyAdapter(Collection.class, new HciCollectionAdapter());

        builder.disableHtmlEscaping();
        builder.excludeDefaultValues();

        // getHCIVersionCode throws IllegalArgumentException when HCI_VERSION is not configured, so
        // creating a communicator fails without it.
        builder.setVersion(HciConfiguration.getHCIVersionCode());
        if (HciConfiguration.isHCIExtensionAvailable()) builder.setExtension(HciConfiguration.getHCIExtension());
        return builder;
    }

    /**
     * Returns null when any step throws, for example when MICMAC or CHECKSUM is configured without
     * HCI_CHECKSUM.
     */
    private String buildRequestUrl(final HCIRequest request) {
        try {
            String requestString = getHCIRequestString(request);

            // validation parameters are added to the url factory as query parameters
            boolean hasQueryString = true;
            if (HciConfiguration.getHCIValidation() == HciValidationType.CHECKSUM) {
                // The checksum is the MD5 of the request JSON followed directly by the decrypted
                // validation key.
                String checksum = EncryptionUtils.md5(requestString + EncryptionUtils.decryptAES(HciConfiguration.getHCIValidationKey().getBytes(), aesKey));
                urlFactory.add("checksum", checksum);
            } else if (HciConfiguration.getHCIValidation() == HciValidationType.MICMAC && HciConfiguration.getHCIVersionCode() >= 1.14) {
                String mic = EncryptionUtils.md5(requestString);
                String mac = EncryptionUtils.md5(mic + EncryptionUtils.decryptAES(HciConfiguration.getHCIValidationKey().getBytes(), aesKey));
                urlFactory.add("mic", mic);
                urlFactory.add("mac", mac);
            } else {
                hasQueryString = false;
            }
            // The request JSON is appended right after the localized URL, with a "?" added only
            // when no validation parameters were added.
            return UrlFactory.localizeUrl(context, urlFactory.getUrl()) + (hasQueryString ? "" : "?") + requestString;
        }
        catch (Exception e) {
        }
        return null;
    }

    public String getHCIRequestString(final HCIRequest request) {
        return gson.toJson(request);
    }

    @WorkerThread
    public HCIResult executeRequest(NetworkSession session, final HCIRequest request, TalnolorRequestCallback rawDataCallback) {

        HCIResult result;
        // A new recorder is made for each call, while the playback or record mode is read
        // statically.
        HciRecorder recorder = new HciRecorder(context, gson);
        if (HciRecorder.getMode() == HciRecorder.Mode.PLAYBACK) {
            result = recorder.playback(request, rawDataCallback);
        }
        else {
            // A session is required only outside playback mode.
            if (session == null) {
                throw new IllegalArgumentException("missing NetworkSession");
            }
            try {
                byte[] rawData = session.downloadByteArray(buildRequestUrl(request), headers);
                // The callback gets the raw bytes before parsing, so it sees them even when
                // parsing fails.
                if (rawDataCallback != null) {
                    rawDataCallback.onRawData(rawData);
                }

                result = parseResult(rawData);

                // Only parsed results are recorded, since any parse failure leaves this block
                // through an exception.
                if (HciRecorder.getMode() == HciRecorder.Mode.RECORD) {
                    recorder.record(request, result);
                }
            } catch (InternetException e) {
                // Network failures and unparsable responses (code 2908 from parseResult) reach the
                // caller; every other exception gives a null result.
                throw e;
            } catch (Exception e) {
                result = null;
            }
        }
        return result;
    }

    @WorkerThread
    public HCIResult executeRequest(NetworkSession session, final String requestString, TalnolorRequestCallback rawDataCallback, TalnolorDataTypes.HttpMethod httpMethod) {

        HCIResult result;

        if (session == null) {
            throw new IllegalArgumentException("missing NetworkSession");
        }
        try {
            byte[] rawData = session.downloadByteArray(requestString, headers, httpMethod);
            if (rawDataCallback != null) {
                rawDataCallback.onRawData(rawData);
            }

            result = parseResult(rawData);

        } catch (InternetException e) {
            throw e;
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    public HCIResult parseResult(byte[] response) {
        HCIResult hciResult = null;
        InputStreamReader responseReader = null;
        try {
            responseReader = new InputStreamReader(new ByteArrayInputStream(response), "UTF-8");
            hciResult = gson.fromJson(responseReader, HCIResult.class);
            // Storing the client info is a side effect of every successful parse.
            ServersideClientInfo clientInfo = HciUtils.getCurrentClientInfo(hciResult);
            ServersideClientInfoStorage.setCurrentClientInfo(context, clientInfo);
        } catch (JsonParseException ex) {
            // unparsable response: use the page title as error message if there is one
            String title = extractErrorTitle(response);
            if (title == null) {
                title = ex.getMessage();
            }
            // The reported URL is the server URL from the factory, without the request string.
            throw new InternetException(2908, title, UrlFactory.localizeUrl(context, urlFactory.getUrl()));
        } catch (Exception ex) {
            // Any other failure, such as a null response, returns null; the finally block still
            // closes the reader.
            return null;
        } finally {
            StreamUtils.closeStream(responseReader);
        }
        return hciResult;
    }

    /**
     * Decodes the bytes as UTF-8 and returns the first title text, or null when there is no title
     * or decoding throws.
     */
    private String extractErrorTitle(byte[] response) {
        try {
            Matcher matcher = TITLE_PATTERN.matcher(ByteArrayTools.getUTF8String(response));
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (Throwable e) { }
        return null;
    }
}
