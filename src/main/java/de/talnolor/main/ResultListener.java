/*
 * Callback receiving a yes/no outcome with the request code it answers.
 */
package de.talnolor.main;

public interface ResultListener {
    void onResult(boolean result, int requestCode);
}
