package unnamed;

import de.talnolor.data.callbacks.LoadDataCallback;

/**
 * A load listener that also hears how many bytes have been loaded so far.
 */
public interface LoadingProgressCallback extends LoadDataCallback {

    void onLoadingProgress(long loadedBytes);
}
