/*
 * Reads the tariff result of a journey search response and maps it to TariffData through
 * SearchResultMapper, passing along its reconstruction context. It returns null when the response,
 * its frame list, the first frame, its result or the tariff result is missing.
 */
package de.talnolor.hci.parser;

import de.talnolor.data.TariffData;
import de.talnolor.data.hci.SearchResultMapper;
import de.talnolor.hci.model.HCITariffResult;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.ServiceResultFrame;
import de.talnolor.hci.model.HciServiceResultTariffSearch;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class JourneyResponseParser {

    public final TariffData parseJourney(HCIResult response) {
        TariffData result = null;
        if (response != null) {
            List<ServiceResultFrame> svcResList = response.getSvcResL();
            if (svcResList != null ) {
                ServiceResultFrame frame = CollectionsKt.firstOrNull(svcResList);
                if (frame != null) {
                    HCIServiceResult serviceResult = frame.getResult();
                    if (serviceResult != null) {
                        // Only the first frame is read, and its result is treated as a
                        // tariff-search result with no type check.
                        HCITariffResult trfRes = ((HciServiceResultTariffSearch) serviceResult).getTrfRes();
                        if (trfRes != null) {
                            result = SearchResultMapper.Companion.mapSearchResult(trfRes, null,
                                    trfRes.getTrfCtxRecon(), null);
                        }
                    }
                }
            }
        }
        return result;
    }

}
