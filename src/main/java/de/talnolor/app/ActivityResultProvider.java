package de.talnolor.app;

import android.content.Intent;

/**
 * Starts activities for a result and hands each result on to the registered
 * {@link OnActivityResultListener}s.
 */
public interface ActivityResultProvider {

    void addOnActivityResultListener(OnActivityResultListener listener);

    void removeOnActivityResultListener(OnActivityResultListener listener);

    void startActivityForResult(Intent intent, int requestCode);
}
