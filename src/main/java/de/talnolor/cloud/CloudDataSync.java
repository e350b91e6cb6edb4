/*
 * Keeps one piece of typed data, stored under a fixed key, in step with the cloud through
 * CloudManager. Subclasses supply parse and serialize to convert between the type and its stored
 * string. Reads can merge the cloud value with local data, passing the last value seen from or
 * written to the cloud (cachedValue) as an extra input to the Merger. A successful read or write
 * updates that cache. Results arrive through Callback on the worker thread that CloudManager
 * starts, and nothing happens while the user is logged out.
 */
package de.talnolor.cloud;

import de.talnolor.cloud.util.CloudServiceException;
import de.talnolor.cloud.util.IntParamSink;
import de.talnolor.cloud.util.ParamSink;
import de.talnolor.data.request.ErrorInfo;
import de.talnolor.utils.merger.ConflictResolutionStrategy;
import de.talnolor.utils.merger.Merger;

public abstract class CloudDataSync<T> {

    public final Merger<T> merger;
    public final String dataKey;
    /**
     * Serialized form of the last value read, or of the last value written successfully. It is
     * null until the first of these, so parse must accept null or the first read ends in a parse
     * error.
     */
    public String cachedValue;

    public CloudDataSync(Merger<T> merger, String dataKey) {
        this.merger = merger;
        this.dataKey = dataKey;
    }

    public static String getCachedValue(CloudDataSync dataSync) {
        return dataSync.cachedValue;
    }

    public static void setCachedValue(CloudDataSync dataSync, String value) {
        dataSync.cachedValue = value;
    }

    public interface Callback<T> {

        void onSuccess(T value);

        void onError(ErrorInfo errorInfo);

    }

    /**
     * With no merger, the strategy has no effect and the parsed cloud value is returned as is.
     */
    public void read(Callback<T> callback) {
        readMerged(null, callback, null, ConflictResolutionStrategy.TAKE_OURS);
    }

    public void read(T currentData, Callback<T> callback, ConflictResolutionStrategy strategy) {
        readMerged(currentData, callback, merger, strategy);
    }

    /**
     * Returns without calling back when logged out. On a successful read, CloudManager calls put
     * with the value and then putInt with status 0, so the callback sees onSuccess followed by
     * onError with code NONE. A failure produces only onError.
     */
    public void readMerged(final T currentData, final Callback<T> callback, final Merger<T> theMerger, final ConflictResolutionStrategy strategy) {
        if (!CloudManager.isLoggedIn()) {
            return;
        }
        try {
            CloudManager.readData(dataKey,
                    new ParamSink<String>() {
                        // Starts as NONE and is replaced if put fails to parse or merge. The
                        // putInt(0) that follows then reports that parse error instead of success.
                        private ErrorInfo errorInfo = new ErrorInfo(ErrorInfo.ErrorCode.NONE, null);

                        @Override
                        public void putInt(String key, int value) {
                            if (callback != null) {
                                callback.onError(value == 0 ? errorInfo :
                                        new ErrorInfo(ErrorInfo.ErrorCode.CLOUD_READ_ERROR, String.valueOf(value)));
                            }
                        }

                        @Override
                        public void put(String key, String value) {
                            try {
                                T parsedValue = parse(value);

                                T parsedCachedValue = parse(getCachedValue(CloudDataSync.this));
                                if (theMerger != null) {
                                    // Combines the local data, the fresh cloud value and the
                                    // cached previous cloud value under the given strategy.
                                    parsedValue = theMerger.merge(currentData, parsedValue,
                                            parsedCachedValue, true, strategy);
                                }

                                // The cache holds the raw cloud string, not the merged result, and
                                // is updated only after parsing and merging succeed.
                                setCachedValue(CloudDataSync.this, value);
                                if (callback != null) {
                                    callback.onSuccess(parsedValue);
                                }
                            } catch (Exception e) {
                                errorInfo = new ErrorInfo(ErrorInfo.ErrorCode.CLOUD_PARSE_ERROR,
                                        e.getMessage());
                            }
                        }
                    });
        } catch (CloudServiceException e) {
            if (callback != null) {
                callback.onError(new ErrorInfo(ErrorInfo.ErrorCode.CLOUD_READ_ERROR, e.getMessage()));
            }
        }
    }

    /**
     * Results are reported only through onError. Status 0 gives code NONE and also caches the
     * serialized string. Any other status gives CLOUD_WRITE_ERROR with the status as the message.
     */
    public void write(T value, final Callback<T> callback) {
        if (!CloudManager.isLoggedIn()) {
            return;
        }
        try {
            final String serialized = serialize(value);
            CloudManager.saveData(dataKey, serialized, new IntParamSink() {
                @Override
                public void putInt(String key, int value) {
                    ErrorInfo errorInfo = new ErrorInfo(ErrorInfo.ErrorCode.NONE, null);
                    if (value == 0) {
                        setCachedValue(CloudDataSync.this, serialized);
                    } else {
                        errorInfo = new ErrorInfo(ErrorInfo.ErrorCode.CLOUD_WRITE_ERROR,
                                String.valueOf(value));
                    }
                    if (callback != null) {
                        callback.onError(errorInfo);
                    }
                }
            });
        } catch (CloudServiceException e) {
            if (callback != null) {
                callback.onError(new ErrorInfo(ErrorInfo.ErrorCode.CLOUD_WRITE_ERROR, e.getMessage()));
            }
        }
    }

    /**
     * Reads and merges with value, passes the merged result to onSuccess, then writes it back.
     * Read errors reach the caller only when they carry a real error. The write's result goes
     * straight to the caller's onError, including code NONE on success.
     */
    public void sync(final T value, final Callback<T> callback, final ConflictResolutionStrategy strategy) {
        read(value, new Callback<T>() {
            @Override
            public void onSuccess(T result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
                write(result, callback);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (callback != null && errorInfo.hasError()) {
                    callback.onError(errorInfo);
                }
            }
        }, strategy);
    }

    public abstract T parse(String value);

    public abstract String serialize(T value);

}
