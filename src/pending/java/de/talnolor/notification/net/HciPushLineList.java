/*
 * Answers per-line questions over a flat list of generic abos by scanning it. Abos are grouped by
 * node id: node ids come out once each in first-seen order, and a line's abos come out sorted. A
 * line's filter string is rebuilt from those sorted abos through HciPushLineFilterConverter.
 */
package de.talnolor.notification.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GenericPushAbo;
import de.talnolor.data.PushLineList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HciPushLineList implements PushLineList {

    /**
     * Held as given, not copied; one line may own several entries.
     */
    private final List<GenericPushAbo> abos;

    public HciPushLineList(List<GenericPushAbo> abos) {
        this.abos = abos;
    }

    @Override
    public int getSubscriptionCount() {
        // Counts abos, not lines: a line with three intervals counts as three.
        return abos.size();
    }

    @Override
    public @NonNull List<String> getNodeIds() {
        List<String> lines = new ArrayList<>();
        for (GenericPushAbo abo : abos) {
            // The contains check keeps each node id once; its first occurrence fixes the order.
            if (!lines.contains(abo.getNodeId())) {
                lines.add(abo.getNodeId());
            }
        }
        return lines;
    }

    @Override
    public @Nullable String getNodeId(@NonNull String subscriptionId) {
        for (GenericPushAbo abo : abos) {
            // The first abo whose id matches wins; null is returned when none does.
            if (subscriptionId.equals(abo.getAboId())) {
                return abo.getNodeId();
            }
        }
        return null;
    }

    @Override
    public @Nullable String getFilterStringWebFormat(@NonNull String lineId) {
        // With filtering disabled in MainConfig, no filter string is returned.
        if (!MainConfig.getInstance().isPushlineUseFilter()) {
            return null;
        }

        // The converter yields null here when the line has no abos or its first abo lacks an
        // interval.
        HciPushLineFilterConverter converter = HciPushLineFilterConverter.fromPushAbos(getAbos(lineId));
        return converter.toWebString();
    }

    @Override
    public @Nullable String getSid(String lineId) {
        // Lines here are identified by their abos rather than by a single sid, so this always
        // throws.
        throw new RuntimeException("This method is only supported with CMI push!");
    }

    @Override
    public @NonNull List<GenericPushAbo> getAbos(@NonNull String nodeId) {
        List<GenericPushAbo> nodeAbos = new ArrayList<>();
        for (GenericPushAbo abo : abos) {
            if (nodeId.equals(abo.getNodeId())) {
                nodeAbos.add(abo);
            }
        }
        // Sorting gives HciPushLine a fixed order for pairing intervals with abos by position.
        Collections.sort(nodeAbos, new AboSortComparator(this));
        return nodeAbos;
    }
}
