/*
 * Builds a partial-search ConnectionSearchRequest that replaces one section of an existing
 * connection. It uses a reconstruction id chosen from that section's partial search context,
 * together with a new departure time. Options and filters are filled from the request through
 * ConnectionRequestConverter with no simple target, so origins, destinations, direction and indoor
 * are not set. Journey dates come from the request rebuilt from the connection's reconstruction
 * key, not from the request passed in.
 */
package de.talnolor.hci.handler.converter;

import de.talnolor.data.Connection;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.hci.handler.ReconstructionHandler2;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCIPartialSearchInput;
import de.talnolor.hci.model.HCIPartialSearchReplacement;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.Map;

public class PartialSearchConverter {

    public final ConnectionRequestConverter connectionRequestConverter;

    public PartialSearchConverter(HciInterfaceConfiguration configuration, Map<String, HciOptionHandler<?>> o, HCITariffRequest tariffContext) {
        this.connectionRequestConverter = new ConnectionRequestConverter(configuration, o, tariffContext);
    }

    public ConnectionSearchRequest createPartialSearchRequest(ConnectionRequest request, Connection con,
                                                              int secIdx, boolean before, int newDepTime) {
        // The before flag picks the side of the section. A null result means no partial search is
        // possible there, and the method throws.
        String reconId = con.getSection(secIdx).getPartialSearchContext().select(before);
        if (reconId == null) {
            throw new IllegalArgumentException("Partial search not possible for this consection");
        }

        ConnectionSearchRequest r = new ConnectionSearchRequest(
                new HCIPartialSearchInput(
                        new HCIPartialSearchReplacement(reconId,
                                newDepTime)
                )
        );

        // A null simple target skips origins, destinations, direction and indoor. The search
        // request is filled only through its options interface.
        connectionRequestConverter.fillRequest(null, r, request);

        // journey dates are built from the request stored in the connection's reconstruction key
        ConnectionRequest tempReq = ConnectionRequest.fromSerialized(con.getReconstructionKey());
        r.setJourneyDates(ReconstructionHandler2.buildJourneyDates(tempReq, false));

        return r;
    }
}
