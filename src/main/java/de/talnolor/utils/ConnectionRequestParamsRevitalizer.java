/*
 * Binds the generic RequestParamsRevitalizer to ConnectionRequest and provides a shared instance
 * through INSTANCE.
 */
package de.talnolor.utils;

import de.talnolor.data.request.connection.ConnectionRequest;

public final class ConnectionRequestParamsRevitalizer
        extends RequestParamsRevitalizer<ConnectionRequest> {

    public static final ConnectionRequestParamsRevitalizer INSTANCE = new ConnectionRequestParamsRevitalizer();
}
