/*
 * Contract for home modules that receive connection request parameters, with flags for the origin
 * update and the UI push.
 */
package de.talnolor.home.view;

import de.talnolor.data.request.connection.TalnolorConnectionRequestParams;

public interface IHomeModuleRequestParamsUpdater {
    void updateRequestParams(TalnolorConnectionRequestParams params, boolean updateOrigin, boolean pushUpdateToUi);
}
