/*
 * Callback with a single no-argument onComplete method.
 */
package de.talnolor.app.startup;

public interface StartupListener {

    void onComplete();
}
