/*
 * Maps subscription ids to node ids and back. It also lists the node ids, the subscriptions under
 * each node and a web-format filter string for each sid, and the lookups may return null.
 */
package de.talnolor.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface PushLineList {

    public int getSubscriptionCount();

    public @Nullable
    String getNodeId(@NonNull String sid);

    public @Nullable
    String getSid(String nodeId);

    public @NonNull
    List<String> getNodeIds();

    public @NonNull
    List<GenericPushAbo> getAbos(@NonNull String nodeId);

    public @Nullable String getFilterStringWebFormat(@NonNull String sid);
}
