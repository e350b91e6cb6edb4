/*
 * Callback that reports either a loading error or successful completion.
 */
package de.talnolor.data.callbacks;

import de.talnolor.data.request.ErrorInfo;

public interface LoadDataCallback {

    void onLoadingError(ErrorInfo errorInfo);

    void onLoadingComplete();

}
