package de.talnolor.app;

import android.content.Intent;

/**
 * Listener for {@link android.app.Activity#onActivityResult(int, int, Intent)}.<br>
 * Can be registered/unregistered at {@link ResultListenerRegistry}.
 *
 * @see ResultListenerRegistry
 */
@Deprecated
public interface ActivityResultListener {
    /**
     * @param requestCode The requestCode passed to {@link android.app.Activity#startActivityForResult(Intent, int)}
     * @param resultCode  The result of the started activity. One of {@link android.app.Activity#RESULT_CANCELED}, {@link android.app.Activity#RESULT_OK} or user defined result code.
     * @param data        Contains all the user provided result data.
     * @see android.app.Activity#onActivityResult(int, int, Intent)
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
