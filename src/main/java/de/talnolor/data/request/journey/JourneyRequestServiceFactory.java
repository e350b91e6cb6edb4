/*
 * Picks the journey service from the configured search method: OFFLINE and ONLINE each wrap one
 * repository-backed provider, and HYBRID pairs an online and an offline one in a
 * HybridJourneyRequestService.
 */
package de.talnolor.data.request.journey;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.app.MainConfig;

public class JourneyRequestServiceFactory {

    @NonNull
    public static JourneyRequestService createService(Context context, TalnolorJourneyRequestParams params) {
        switch (MainConfig.getInstance().getSearchMethod()) {
            case OFFLINE:
                return new RepositoryJourneyRequestService(JourneyDetailsProviderFactory.createOfflineProvider(context), params);
            case HYBRID:
                // Without offline search available, HYBRID falls through into the ONLINE case, so
                // the caller gets a plain online service.
                if (MainConfig.getInstance().isOfflineSearchAvailable()) {
                    return new HybridJourneyRequestService(
                            new RepositoryJourneyRequestService(JourneyDetailsProviderFactory.createOnlineProvider(context), params),
                            new RepositoryJourneyRequestService(JourneyDetailsProviderFactory.createOfflineProvider(context), params));
                }
                // falls back to online search
            case ONLINE:
                return new RepositoryJourneyRequestService(JourneyDetailsProviderFactory.createOnlineProvider(context), params);
        }
        // Reached only when the method matches none of the cases above.
        throw new UnsupportedOperationException("search method not specified");
    }
}
