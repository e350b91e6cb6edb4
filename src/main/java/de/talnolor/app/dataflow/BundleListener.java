package de.talnolor.app.dataflow;

import android.os.Bundle;

/**
 * Callback that receives a result bundle together with the owner of the data.
 */
public interface BundleListener {

    /**
     * Consume a result bundle
     *
     * @param owner     owner of the data
     * @param aResult   The data of the result
     */
    void onResult(String owner, Bundle aResult);
}
