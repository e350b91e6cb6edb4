package de.talnolor.data.request;

/**
 * An interface for business logic that can be used to run an instant search.
 */
public interface InstantSearchRunner {

    /**
     * A hint for search. ANY is the choice when no narrower hint applies.
     */
    enum ChangedRequestParam {
        LAST_LOCATION, ANY
    }

    /**
     * Starts the search with the changed request params given.
     *
     * @param changedRequestParam A hint indicating which request param changed
     */
    void search(ChangedRequestParam changedRequestParam);

}
