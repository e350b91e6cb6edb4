/*
 * Implements PushLineList as a list that never holds nodes or subscriptions, so every lookup
 * answers as if the given id were unknown.
 */
package de.talnolor.data;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

/**
 * No-op implementation: empty immutable lists, zero subscriptions and null lookups.
 */
public class EmptyPushLineList implements PushLineList {

    @NonNull
    @Override
    public List<String> getNodeIds() {
        // Collections.emptyList hands back a shared immutable list, so a caller that tries to add
        // to it gets UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public String getFilterStringWebFormat(String nodeId) {
        return null;
    }

    @Override
    @NonNull
    public List<GenericPushAbo> getAbos(String nodeId) {
        return Collections.emptyList();
    }

    @Override
    public String getNodeId(String nodeId) {
        return null;
    }

    @Override
    public String getSid(String subscriptionId) {
        return null;
    }

    @Override
    public int getSubscriptionCount() {
        return 0;
    }

}
