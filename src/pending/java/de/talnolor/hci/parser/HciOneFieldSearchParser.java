/*
 * Turns a one-field-search service result into a list of request parameter objects: connection
 * requests for start and destination pairs, and station-table requests for single start or
 * destination indices. The single service result is unpacked, and one calendar is built from the
 * output date and time, or a default calendar, and shared by every request. Each request line is
 * then dispatched on its type. Locations are resolved by indexing into the common location list
 * and converting through the shared location parser.
 */
package de.talnolor.hci.parser;

import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.hci.HciUtils;
import de.talnolor.data.request.TalnolorRequestParams;
import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;
import de.talnolor.data.request.stationtable.TalnolorStationTableRequestParams;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCILocationDataType;
import de.talnolor.hci.model.RequestLine;
import de.talnolor.hci.model.HCIOneFieldSearchRequestType;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.ServiceResultOneFieldSearch;

import java.util.LinkedList;
import java.util.List;

public class HciOneFieldSearchParser implements HciParser {

  /**
   * Created once in the constructor and reused for every location lookup.
   */
  private HciLocationParser locationParser;

  public HciOneFieldSearchParser() {
    locationParser = new HciLocationParser();
  }

  /**
   * Returns an empty list, not null, when the result is null, has other than exactly one service
   * result, is not a one-field search, or lacks a common section.
   */
  public List<TalnolorRequestParams> parse(HCIResult result) {
    List<TalnolorRequestParams> requests = new LinkedList<TalnolorRequestParams>();

    if (result != null && result.getSvcResL().size() == 1) {
      HCIServiceResult svcRes = result.getSvcResL().get(0).getResult();
      if (svcRes instanceof ServiceResultOneFieldSearch) {
        ServiceResultOneFieldSearch onefs = (ServiceResultOneFieldSearch) svcRes;
        if (onefs.getCommon() == null) {
          return requests;
        }
        List<HCILocation> hciLocations = onefs.getCommon().getLocL();
        MyCalendar calendar = null;
        // Both date and time must be present; if only one is, the default calendar is used and the
        // other is ignored.
        if (onefs.getOutDate() != null && onefs.getOutTime() != null) {
          int date = HciUtils.getTALNOLORDateFormat(onefs.getOutDate()).getDaysInt();
          int time = HciUtils.getTALNOLORTimeFormat(onefs.getOutTime());
          calendar = new MyCalendar(date, time);
        } else {
          calendar = new MyCalendar();
        }

        for (RequestLine req : onefs.getRequests()) {
          // The mode comes from the search result, so it is the same for every request line.
          boolean departureBased = HCILocationDataType.DEP.equals(onefs.getOutMode());
          if (HCIOneFieldSearchRequestType.CON.equals(req.getType())) {
            // With 2 destination and 3 start indices, the nested loops add 6 connection requests.
            if (req.getDestIndices().size() != 0 && req.getStartIndices().size() != 0) {

              for (int arrRef : req.getDestIndices()) {
                for (int depRef : req.getStartIndices()) {
                  Location depStation = locationParser.getTalnolorLocation(hciLocations.get(arrRef), onefs.getCommon());
                  Location arrStation = locationParser.getTalnolorLocation(hciLocations.get(depRef), onefs.getCommon());

                  // Traced through the swapped local names, the first argument is the location at
                  // the start index and the second is the location at the destination index.
                  requests.add(new TalnolorConnectionRequestParams(arrStation, depStation, calendar, departureBased));
                }
              }
            }
          } else if (HCIOneFieldSearchRequestType.STB_DEP.equals(req.getType())) {
            // Departure boards read start indices and arrival boards read destination indices;
            // request lines of any other type add nothing.
            if (req.getStartIndices().size() == 0) {
              continue;
            }
            for (int depRef : req.getStartIndices()) {
              Location depStation = locationParser.getTalnolorLocation(hciLocations.get(depRef), onefs.getCommon());
              requests.add(new TalnolorStationTableRequestParams(depStation, calendar, departureBased));
            }
          } else if (HCIOneFieldSearchRequestType.STB_ARR.equals(req.getType())) {
            if (req.getDestIndices().size() == 0) {
              continue;
            }
            for (int arrRef : req.getDestIndices()) {
              Location arrStation = locationParser.getTalnolorLocation(hciLocations.get(arrRef), onefs.getCommon());
              requests.add(new TalnolorStationTableRequestParams(arrStation, calendar, departureBased));
            }
          }
        }
      }
    }

    return requests;
  }
}
