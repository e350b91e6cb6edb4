package de.talnolor.positioning;

/**
 * Receives the outcome of a {@link de.talnolor.positioning.request.LocationServiceRequest}: a
 * position fix, a timeout or an error.
 */
public interface ILocationServiceListener {

    enum ErrorType {
        ERR_NOT_AVAILABLE,
        ERR_NO_PROVIDER,
        ERR_NO_SERVICE,
        PERMISSION_DENIED,
        SERVICE_DISCONNECTED
    }

    void onLocationFound(GeoPositioning location);

    void onTimeout();

    void onError(ErrorType error);
}
