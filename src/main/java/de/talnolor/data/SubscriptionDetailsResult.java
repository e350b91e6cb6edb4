/*
 * Bundles the push subscriptions, RSS subscriptions and optional push events that are returned
 * together. Both lists are annotated non-null, and events may be null.
 */
package de.talnolor.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public class SubscriptionDetailsResult {

    private List<PushAbo> pushAbos;
    private List<RssPushAbo> rssAbos;
    private PushEvents events;

    public SubscriptionDetailsResult(@NonNull List<PushAbo> pushAbos, @NonNull List<RssPushAbo> rssAbos, @Nullable PushEvents events) {
        this.pushAbos = pushAbos;
        this.rssAbos = rssAbos;
        this.events = events;
    }

    /**
     * Returns two immutable empty lists and no events, so callers can iterate over the lists
     * without null checks.
     */
    public static SubscriptionDetailsResult empty() {
        return new SubscriptionDetailsResult(Collections.<PushAbo>emptyList(), Collections.<RssPushAbo>emptyList(), null);
    }

    public @NonNull
    List<PushAbo> getPushAbos() {
        return pushAbos;
    }

    public @NonNull
    List<RssPushAbo> getRssAbos() {
        return rssAbos;
    }

    public @Nullable
    PushEvents getEvents() {
        return events;
    }
}
