/*
 * Callback contract for location requests: a matching position, a timeout, or an error whose cause
 * comes from a fixed set of values.
 */
package de.talnolor.positioning;

public interface LocationListener2 {
    
    void onLocationFound(GeoPositioning pos);
    
    void onTimeout();
    
    void onError(LocationError err);
    
    
    enum LocationError {
        ERR_NOT_AVAILABLE,
        ERR_NO_PROVIDER,
        ERR_NO_SERVICE,
        PERMISSION_DENIED,
        SERVICE_DISCONNECTED;
        
        /**
         * Builds a new array on each call holding the five causes in declaration order.
         */
        public static LocationError[] all() {
            return new LocationError[]{
                ERR_NOT_AVAILABLE,
                ERR_NO_PROVIDER,
                ERR_NO_SERVICE,
                PERMISSION_DENIED,
                SERVICE_DISCONNECTED
            };
        }
    }
}
