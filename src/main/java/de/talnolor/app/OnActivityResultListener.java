package de.talnolor.app;

/**
 * Receives the result of an activity started through an {@link ActivityResultProvider}. Every
 * registered listener sees every result and picks its own request code. It is an
 * {@link ActivityResultListener}, so it can be registered at a {@link ResultListenerRegistry} too.
 */
public interface OnActivityResultListener extends ActivityResultListener {
}
