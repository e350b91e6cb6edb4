/*
 * Contract for opening a URL outside the app; onAttach and onDetach take the Context an
 * implementation is used with.
 */
package de.talnolor.ticketing.web;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface TicketWebExternalBrowserManager {
    void openExternal(@NonNull Context context, @Nullable String url);

    void onAttach(@NonNull Context context);

    void onDetach(@NonNull Context context);
}
