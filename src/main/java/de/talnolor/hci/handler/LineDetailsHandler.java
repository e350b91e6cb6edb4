package de.talnolor.hci.handler;

import android.text.TextUtils;

import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HciLineDetailsRequest;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.parser.HciStopInfoParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

/**
 * An HCI request handler for retrieving the line details.
 */
public class LineDetailsHandler extends BaseHciHandler {

    public final HciStopInfoParser parser = new HciStopInfoParser();

    /**
     * Creates a new line details handler.
     *
     * @param endpoint         Endpoint with version information
     * @param language         The language for this request
     * @param auth             Authentication data
     * @param configuration    Interface configuration
     * @param client           Information about the client
     */
    public LineDetailsHandler(String endpoint, String language, HciInterfaceAuthentication auth,
                       HciInterfaceConfiguration configuration, HciInterfaceClient client) {
        // Line detail requests use no call delegate.
        super(endpoint, language, auth, configuration, client, null);
    }

    /**
     * Creates an HCI request to get the line details.
     *
     * @param lineId     The line id for this request
     * @param pid        The pid for this request, when used lineId may be set to null
     * @param addInRealtime Set if HIM messages should be resolved
     */
    public HCIRequest createLineDetailRequest(String lineId, String pid, boolean addInRealtime) {
        // At least one of lineId and pid must be non-empty. Both are passed on as given, so one of
        // them may be null or empty.
        if (TextUtils.isEmpty(lineId) && TextUtils.isEmpty(pid)) {
            throw new IllegalArgumentException("Either lineId or pid must be set");
        }
        HciLineDetailsRequest action = new HciLineDetailsRequest();
        // addInRealtime decides whether HIM messages are resolved.
        action.setReslvHimMsgs(addInRealtime);
        action.setPid(pid);
        action.setLineId(lineId);

        return buildSingleRequest(action, HCIServiceMethod.LINE_DETAILS);
    }


    /**
     * Returns the parser that should be used to parse this request.
     *
     * @return the parser instance used to parse that request
     */
    public HciStopInfoParser getParser() {
        return parser;
    }

}
