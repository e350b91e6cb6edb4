/*
 * Declares callbacks for a web request that comes with an IntentHandler, and for plain messages.
 */
package de.talnolor.app;

public interface WebEventListener {

    void onRequest(IntentHandler intentHandler, String directions);

    void onMessage(String msg);

}
