/*
 * Supplies the kernel search's request service, the one method added to the abstract search's
 * task, which receives the source type, result limit and name sorting flag unchanged.
 */
package de.talnolor.locationsearch;

import de.talnolor.data.request.location.TalnolorLocationRequestParams;
import de.talnolor.data.request.location.LocationRepositoryFactory;
import de.talnolor.data.request.location.LocationRequestService;

public class KernelSearchTask extends AbstractLocationSearch.SearchTask {

    public final KernelLocationSearch locationSearch;

    public KernelSearchTask(KernelLocationSearch kernelLocationSearch, LocationSearchItem.SourceType sourceType, int resultLimit, boolean sortByName) {
        kernelLocationSearch.super(sourceType, resultLimit, sortByName);
        this.locationSearch = kernelLocationSearch;
    }

    @Override
    public LocationRequestService createRequest(TalnolorLocationRequestParams params) {
        // The repository is built from the owning search's context for each request.
        return new LocationRequestService(LocationRepositoryFactory.createUrlRepository(locationSearch.context), params);
    }
}
