/*
 * Contract for entitlement sources: canFetch selects a fetcher for the given metadata, fetch loads
 * the Entitlement in Kotlin suspend style, and showTicket displays it.
 */
package de.talnolor.ticketing;

import android.app.Activity;
import android.content.Context;

import de.talnolor.data.ticketing.Entitlement;
import de.talnolor.data.ticketing.EntitlementMeta;

import kotlin.coroutines.Continuation;

public interface TicketFetcher {

    boolean canFetch(EntitlementMeta source);

    Object fetch(Context context, EntitlementMeta source, Continuation<? super Entitlement> $completion);

    void showTicket(Activity activity, Entitlement entitlement);
}
