/*
 * Supplies the request service for online location searches: a LocationRequestService over the
 * repository from LocationRepositoryFactory.createHciRepository, built with the owning search's
 * context. The rest of the search flow comes from AbstractLocationSearch.SearchTask.
 */
package de.talnolor.locationsearch;

import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.data.request.location.LocationRepositoryFactory;
import de.talnolor.data.request.location.LocationRequestService;

/**
 * Search task of the online location search.
 *
 * @see OnlineLocationSearch
 */
public class OnlineSearchTask extends AbstractLocationSearch.SearchTask {
    private final OnlineLocationSearch locationSearch;

    public OnlineSearchTask(OnlineLocationSearch locationSearch, LocationSearchItem.SourceType sourceType, int maxResults, boolean showEmptyMessage) {
        // The qualified super call binds this inner-class task to the given outer search, so its
        // filters, context and post methods come from that instance.
        locationSearch.super(sourceType, maxResults, showEmptyMessage);
        this.locationSearch = locationSearch;
    }

    @Override
    public LocationRequestService createRequest(TalnolorLocationRequestParams params) {
        // A new service and repository are created on every search call.
        return new LocationRequestService(LocationRepositoryFactory.createHciRepository(locationSearch.context), params);
    }
}
