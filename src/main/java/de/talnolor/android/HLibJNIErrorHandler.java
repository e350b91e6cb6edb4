package de.talnolor.android;

/**
 * Receives the error messages that the native offline kernel reports through
 * {@link JNICallback#invokeMessageBox(String, String)}; set with {@link HLibJava#setErrorHandler}.
 */
public interface HLibJNIErrorHandler {
    void onError(String title, String msg);
}
