/*
 * Marker subtype of the location result callback, adding no methods.
 */
package de.talnolor.proxy.location;

public interface LocationResultListener extends LocationResultCallback {}
