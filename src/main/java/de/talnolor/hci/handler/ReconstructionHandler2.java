package de.talnolor.hci.handler;

import de.talnolor.data.DataView;
import de.talnolor.data.hci.HciConvertersKt;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.hci.delegate.HciCallDelegate;
import de.talnolor.hci.model.HCIReconstruction;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_Reconstruction;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.parser.HciRemarkParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * An HCI request handler to execute reconstruction.
 */
public class ReconstructionHandler2 extends BaseHciHandler {

    public HciRemarkParser parser = new HciRemarkParser();

    /**
     * Creates a new reconstruction handler.
     *
     * @param endpoint         Endpoint with version information
     * @param language         The language for this request
     * @param auth             Authentication data
     * @param configuration    Interface configuration
     * @param client           Information about the client
     * @param delegate         Call delegate
     */
    public ReconstructionHandler2(String endpoint, String language, HciInterfaceAuthentication auth,
                           HciInterfaceConfiguration configuration, HciInterfaceClient client, HciCallDelegate delegate) {
        super(endpoint, language, auth, configuration, client, delegate);
    }

    /**
     * Builds one reconstruction entry holding the VN context. The request date is added only when
     * parseDate is set.
     */
    public static List<HCIReconstruction> buildJourneyDates(final ConnectionRequest conReq, boolean parseDate) {
        HCIReconstruction recon = new HCIReconstruction();
        recon.setCtx(conReq.getVnParameter());
        if (parseDate) {
            recon.setDate(HciConvertersKt.toHciDate(conReq.getDate()));
        }
        return Collections.singletonList(recon);
    }

    public final HCIRequest createReconstructionRequest(final ConnectionRequest conReq, boolean parseDate) {

        // The request must be non-null and carry either a VN parameter or a request id.
        if (conReq == null || (conReq.getVnParameter() == null && conReq.getRequestId() == null)) {
            throw new IllegalArgumentException("parameter may not be null");
        }
        HCIRequest request = createRequest2();

        List<HCIServiceRequestFrame> lines = new LinkedList<>();

        final HCIServiceRequest_Reconstruction innerRequest = new HCIServiceRequest_Reconstruction();
        // The tariff request comes from getExtraConverter, which is null unless a subclass
        // overrides it. Both tariff settings follow the same configuration flag.
        if (configuration.isTariffRequestAvailable()) {
            innerRequest.setTrfReq(getExtraConverter());
        }

        // The polyline is always requested; the pass list, tariff and eco data follow the
        // configuration.
        innerRequest.setGetPolyline(true);
        innerRequest.setGetPasslist(configuration.isPasslistRequestAvailable());
        innerRequest.setGetTariff(configuration.isTariffRequestAvailable());
        innerRequest.setGetEco(configuration.isEcoRequestAvailable());

        // use the stored request if there is a request id, otherwise reconstruct from the context
        if (conReq.getRequestId() == null || conReq.getRequestId().isEmpty()) {
            innerRequest.setOutReconL(buildJourneyDates(conReq, parseDate));
        } else {
            innerRequest.setStorageId(conReq.getRequestId());
        }

        HCIServiceRequestFrame frame = new HCIServiceRequestFrame(innerRequest, HCIServiceMethod.RECONSTRUCTION, createDefaultOptions());
        lines.add(frame);

        request.setSvcReqL(lines);

        return request;
    }

    /**
     * Creates the reconstruction request.
     *
     * @param cr       Connection request
     * @param asap     True if the request date should be included
     * @param dataView DataView this request is sent from
     */
    public HCIRequest queryReconstruction(ConnectionRequest cr, boolean asap, DataView dataView) {
        // asap is passed as parseDate, so it decides whether the request date is sent.
        HCIRequest request = createReconstructionRequest(cr, asap);
        // View indices are set only when a data view is given.
        if (dataView != null) {
            request.setGraphIdx(dataView.getGroupIndex());
            request.setSubGraphIdx(dataView.getSubGroupIndex());
            request.setViewIdx(dataView.getIndex());
        }
        return request;
    }

    /**
     * Returns the parser that should be used to parse this request.
     *
     * @return the parser instance used to parse that request
     */
    public HciRemarkParser getParser() {
        return parser;
    }

}
