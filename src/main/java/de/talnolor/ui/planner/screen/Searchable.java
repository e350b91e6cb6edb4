/*
 * Contract for screens that run a search from given params, online or offline.
 */
package de.talnolor.ui.planner.screen;

import de.talnolor.data.request.TalnolorRequestParams;

public interface Searchable<T extends TalnolorRequestParams> {
    void startSearch(T requestParams);

    void startSearchOffline(T requestParams);
}
