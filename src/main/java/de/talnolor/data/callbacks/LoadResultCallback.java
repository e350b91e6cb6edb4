/*
 * Callback that receives either a loading error or the loaded Journey2 result.
 */
package de.talnolor.data.callbacks;

import de.talnolor.data.Journey2;
import de.talnolor.data.request.ErrorInfo;

public interface LoadResultCallback {

    void onLoadingError(ErrorInfo errorInfo);

    void onDataLoaded(Journey2 foundJourney);

}
