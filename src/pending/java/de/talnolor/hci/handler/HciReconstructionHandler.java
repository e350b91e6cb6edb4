/*
 * Builds a Reconstruction request that sends a stored connection context back to the server so the
 * journey can be rebuilt. The frame config gets its realtime mode from the parameters, and tariff,
 * pass list, polyline and eco data are requested according to the inherited interface
 * configuration. An optional date and a refresh behaviour come from the caller, and an overload
 * also copies the indices of a DataView onto the request.
 */
package de.talnolor.hci.handler;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import de.talnolor.data.DataView;
import de.talnolor.data.hci.HciUtils;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.hci.delegate.HciTariffRequestWrapper;
import de.talnolor.hci.model.HCIReconstructionBehaviour;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIRequestConfig;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_Reconstruction;
import de.talnolor.hci.parser.HciReconstructionParser;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * HCI HciReconstructionHandler Handler
 */
public class HciReconstructionHandler extends HciHandler {
    /**
     * One parser instance per handler; getParser returns the same object on every call.
     */
    private HciReconstructionParser parser = new HciReconstructionParser();

    public HciReconstructionHandler(String aid, String version, HciInterfaceAuthentication authentication, HciInterfaceConfiguration configuration, HciInterfaceClient client, HciTariffRequestWrapper hciTariffRequestWrapper) {
        // Unlike the other handlers, a tariff request wrapper is passed to the base class instead
        // of null.
        super(aid, version, authentication, configuration, client, hciTariffRequestWrapper);
    }

    @Override
    public HciReconstructionParser getParser() {
        return parser;
    }

    /**
     * Builds a Reconstruction request from the clients given parameters<br>
     * It requests journeys from the server, which match given parameters
     *
     * @param talnolorConnectionRequestParams {@link TalnolorConnectionRequestParams} parameter for the request
     * @return {@link HCIRequest}
     */
    public HCIRequest createReconstructionRequest(TalnolorConnectionRequestParams talnolorConnectionRequestParams, boolean withDate) {
        // The connection context is required because it is the core of the reconstruction frame.
        if (talnolorConnectionRequestParams == null || talnolorConnectionRequestParams.getVHConnectionParameter() == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        HCIRequest request = createRequest();

        List<HCIServiceRequestFrame> frameLList = new LinkedList<HCIServiceRequestFrame>();

        HCIServiceRequestFrame reconstructionFrame = new HCIServiceRequestFrame();

        // Starts from the shared config and overrides the realtime mode, mapped from the
        // parameters by HciUtils.getHCIRTMode.
        HCIRequestConfig config = createConfig();
        config.setRtMode(HciUtils.getHCIRTMode(talnolorConnectionRequestParams.getRealtimeMode()));

        reconstructionFrame.setCfg(config);
        reconstructionFrame.setMeth(HCIServiceMethod.RECONSTRUCTION);

        HCIServiceRequest_Reconstruction reconstructionReq = new HCIServiceRequest_Reconstruction();
        reconstructionReq.setCtxRecon(talnolorConnectionRequestParams.getVHConnectionParameter());

        // The date is sent only on request; otherwise the server relies on the context alone.
        if (withDate) {
            reconstructionReq.setDate(HciUtils.getHCIDateFormat(talnolorConnectionRequestParams.getDate()));
        }

        // The tariff sub-request and the getTariff flag below both follow
        // isTariffRequestAvailable, so they are either both set or both left off.
        if (configuration.isTariffRequestAvailable()) {
            reconstructionReq.setTrfReq(getHCITariffRequest());
        }

        // Pass list, polyline and eco data follow the inherited configuration flags.
        reconstructionReq.setGetPasslist(configuration.isPasslistRequestAvailable());
        reconstructionReq.setGetPolyline(configuration.isPolylineRequestAvailable());
        reconstructionReq.setGetTariff(configuration.isTariffRequestAvailable());
        reconstructionReq.setGetEco(configuration.isEcoRequestAvailable());

        // AR is set only when partial refresh is allowed; otherwise no behaviour is sent.
        if (talnolorConnectionRequestParams.isPartialRefreshAllowed()) {
            reconstructionReq.setRBhv(HCIReconstructionBehaviour.AR);
        }
        reconstructionFrame.setReq(reconstructionReq);

        frameLList.add(reconstructionFrame);

        request.setSvcReqL(frameLList);

        return request;
    }

    /**
     * Builds a Reconstruction request from the clients given parameters<br>
     * It requests journeys from the server, which match given parameters,<br>
     * with the view indices of the given data view
     *
     * @param talnolorConnectionRequestParams {@link TalnolorConnectionRequestParams} parameter for the request
     * @return {@link HCIRequest}
     */
    public HCIRequest createReconstructionRequest(@NonNull TalnolorConnectionRequestParams talnolorConnectionRequestParams, boolean withDate, @Nullable DataView dataView) {
        // Delegates to the two-argument version, so the same null checks apply.
        HCIRequest request = createReconstructionRequest(talnolorConnectionRequestParams, withDate);

        // Without a DataView the request keeps the indices that createRequest gave it; otherwise
        // group, sub-group and view index are copied.
        if (dataView != null) {
            request.setGraphIdx(dataView.getGroupIndex());
            request.setSubGraphIdx(dataView.getSubGroupIndex());
            request.setViewIdx(dataView.getIndex());
        }

        return request;
    }
}
