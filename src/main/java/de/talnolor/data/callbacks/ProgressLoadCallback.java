/*
 * Combines load completion and error callbacks with progress reporting in one type.
 */
package de.talnolor.data.callbacks;

import de.talnolor.utils.ProgressCallback;

public interface ProgressLoadCallback extends LoadDataCallback, ProgressCallback {

}
