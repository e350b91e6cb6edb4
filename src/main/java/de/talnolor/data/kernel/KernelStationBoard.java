/*
 * Builds a station board of at most 50 entries from a native station board result. Entries are
 * kept only when the low four bits of their result index are all zero. When the request carries a
 * journey and is not a departure board, the result is read from the end backwards and each kept
 * entry is inserted at the front. The board therefore keeps ascending index order but holds the
 * last 50 kept entries. The remaining list methods return fixed values: no error info, no
 * messages, not cached and not partial.
 */
package de.talnolor.data.kernel;

import de.talnolor.data.Message2;
import de.talnolor.data.StopEntry;
import de.talnolor.data.StopList;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.data.request.stationtable.StationTableRequest;
import de.talnolor.jni.HLibStationBoardResult;
import de.talnolor.utils.KernelResourceProvider;

import java.util.LinkedList;
import java.util.List;

public class KernelStationBoard implements StopList {

    /**
     * A LinkedList makes front insertion cheap, but get(index) walks the list.
     */
    public final List<StopEntry> entries = new LinkedList<>();
    public final StationTableRequest request;

    public KernelStationBoard(StationTableRequest request, HLibStationBoardResult result,
                              KernelResourceProvider resourceProvider) {
        this.request = request;

        // with a journey on an arrival board (not in reverse mode), iterate backwards
        boolean reverse = request.getJourney() != null && !isReverseOrder();

        // With a count of 3 in reverse mode, i visits 2, 1, 0 and stops at -1.
        int i = reverse ? result.getCount() - 1 : 0;
        int end = reverse ? -1 : result.getCount();
        int step = reverse ? -1 : 1;

        // The cap counts only kept entries, so skipped ones do not use up the 50 places.
        while (i != end && entries.size() < 50) {
            StationBoardEntry entry = new StationBoardEntry(this, result, i, resourceProvider);

            // entries with any of the lower four bits set are skipped
            int mt = entry.getResultIndex() & 0xf;
            // For example, a result index of 0x13 gives 3 and is skipped, while 0x20 gives 0 and
            // is kept.
            if (mt != 0) {
                new StringBuilder().append("removing non-optimal entry ").append(i).append(": ")
                        .append((entry.getJourney().getProduct()).getName());
            } else {

                if (reverse) {
                    // Front insertion undoes the backward reading, restoring ascending index
                    // order.
                    entries.add(0, entry);
                } else {
                    entries.add(entry);
                }
            }

            i += step;
        }
    }

    /**
     * A departure board is in reverse order: its entries are read by their departure times.
     */
    public boolean isReverseOrder() {
        return request.isDeparture();
    }

    @Override
    public ErrorInfo getErrorInfo() {
        return null;
    }

    public StationTableRequest getRequest() {
        return request;
    }

    @Override
    public StationTableRequest getStationTableRequest() {
        return request;
    }

    @Override
    public boolean isFromCache() {
        return false;
    }

    @Override
    public StopEntry get(int index) {
        return entries.get(index);
    }

    @Override
    public Message2 getMessage(int index) {
        return null;
    }

    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public int size() {
        return entries.size();
    }

    @Override
    public boolean isPartial() {
        return false;
    }
}
