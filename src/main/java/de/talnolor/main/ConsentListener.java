/*
 * Extends the yes/no result callback with a separate cancellation notification.
 */
package de.talnolor.main;

public interface ConsentListener extends ResultListener {
    void onCancel();
}
