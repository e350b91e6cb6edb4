/*
 * Turns a one-field search result into concrete requests that the app can run. The search's common
 * locations are referenced by index from each request line and converted through a single
 * LocationParser2. Connection lines become ConnectionRequests and station board lines become
 * StationTableRequests, all sharing one date and time and one departure flag taken from the search
 * result. Any other result shape returns an empty list.
 */
package de.talnolor.hci.parser;

import de.talnolor.data.DateTimeValue;
import de.talnolor.data.Location;
import de.talnolor.data.hci.HciConvertersKt;
import de.talnolor.data.request.BaseRequest;
import de.talnolor.data.request.connection.ConnectionRequest;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCILocationDataType;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIOneFieldSearchRequestType;
import de.talnolor.hci.model.RequestLine;
import de.talnolor.hci.model.ServiceResultFrame;
import de.talnolor.hci.model.ServiceResultOneFieldSearch;

import java.util.LinkedList;
import java.util.List;

public class HciRequestParser {

    /**
     * Shared converter from HCI locations to Location objects, created once per parser.
     */
    public final LocationParser2 locationParser;

    public HciRequestParser() {
        locationParser = new LocationParser2();
    }

    public List<BaseRequest> parseRequests(HCIResult result) {
        List<BaseRequest> reqlist = new LinkedList<>();

        // Only a single-frame result holding a one-field search is parsed; anything else leaves
        // the list empty.
        if (result != null && result.getSvcResL().size() == 1) {

            ServiceResultFrame resultFrame = result.getSvcResL().get(0);

            if (resultFrame.getResult() instanceof ServiceResultOneFieldSearch) {

                ServiceResultOneFieldSearch resultOneFieldSearch = (ServiceResultOneFieldSearch) resultFrame.getResult();
                if (resultOneFieldSearch.getCommon() == null) {
                    return reqlist;
                }

                List<HCILocation> locations = resultOneFieldSearch.getCommon().getLocations();

                DateTimeValue dateTime;
                // Date and time are combined only when both are present. Otherwise a default
                // DateTimeValue is used for every request built from this result.
                if (resultOneFieldSearch.getOutDate() != null && resultOneFieldSearch.getOutTime() != null) {
                    dateTime = HciConvertersKt.parseDate(resultOneFieldSearch.getOutDate())
                            .withTime(HciConvertersKt.parseTime(resultOneFieldSearch.getOutTime()));
                } else {
                    dateTime = new DateTimeValue();
                }

                for (RequestLine request : resultOneFieldSearch.getRequests()) {
                    // The departure flag depends only on the search's out mode, so the same value
                    // is passed to connection requests and to station tables of either kind.
                    boolean isDeparture = HCILocationDataType.DEP.equals(resultOneFieldSearch.getOutMode());
                    if (HCIOneFieldSearchRequestType.CON.equals(request.getType())) {
                        // A connection line needs at least one destination and one start; lines
                        // lacking either are skipped.
                        if (request.getDestIndices().size() == 0 || request.getStartIndices().size() == 0) {
                            continue;
                        }
                        List<Integer> viaL = request.getViaIndices();
                        // The via locations are converted once per line, and the same array is set
                        // on every connection request produced from that line.
                        Location[] vias = null;
                        if (viaL != null) {
                            vias = new Location[viaL.size()];
                            for (int i = 0; i < viaL.size(); i++) {
                                vias[i] = locationParser.toLocation(locations.get(viaL.get(i)), resultOneFieldSearch.getCommon());
                            }
                        }

                        // Builds every destination and start pair, with destinations in the outer
                        // loop. Example: destinations D1 and D2 with starts S1, S2 and S3 give six
                        // requests in the order D1-S1, D1-S2, D1-S3, D2-S1, D2-S2, D2-S3.
                        for (int destIndex : request.getDestIndices()) {
                            for (int startIndex : request.getStartIndices()) {
                                Location dest = locationParser.toLocation(locations.get(destIndex), resultOneFieldSearch.getCommon());
                                Location start = locationParser.toLocation(locations.get(startIndex), resultOneFieldSearch.getCommon());
                                ConnectionRequest connectionRequest = new ConnectionRequest(start, dest, dateTime,
                                        isDeparture);
                                if (vias != null) {
                                    connectionRequest.setViaLocations(vias);
                                }
                                reqlist.add(connectionRequest);
                            }
                        }
                    } else if (HCIOneFieldSearchRequestType.STB_DEP.equals(request.getType())) {
                        // A departure board line produces one station table request per start
                        // index.
                        if (request.getStartIndices().size() == 0) {
                            continue;
                        }
                        for (int startIndex : request.getStartIndices()) {
                            Location start = locationParser.toLocation(locations.get(startIndex),
                                    resultOneFieldSearch.getCommon());
                            StationTableRequest stationTableRequest = new StationTableRequest(start, dateTime,
                                    isDeparture);
                            reqlist.add(stationTableRequest);
                        }
                    } else if (HCIOneFieldSearchRequestType.STB_ARR.equals(request.getType())) {
                        // An arrival board line produces one station table request per destination
                        // index. Line types other than CON, STB_DEP and STB_ARR add nothing.
                        if (request.getDestIndices().size() == 0) {
                            continue;
                        }
                        for (int dstIndex : request.getDestIndices()) {
                            Location dst = locationParser.toLocation(locations.get(dstIndex),
                                    resultOneFieldSearch.getCommon());
                            StationTableRequest stationTableRequest = new StationTableRequest(dst, dateTime,
                                    isDeparture);
                            reqlist.add(stationTableRequest);
                        }
                    }
                }
            }
        }

        return reqlist;
    }
}
