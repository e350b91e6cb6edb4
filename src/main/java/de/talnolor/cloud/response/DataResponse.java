package de.talnolor.cloud.response;

/**
 * A {@link DataResponse} holds response data together with its status code.
 */
public class DataResponse<T> extends CloudResponse {

    /**
     * Public and mutable; the payload type is chosen by the caller.
     */
    public T data;

    public DataResponse(int statusCode, T data) {
        super(statusCode);
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
