/*
 * Declares one callback that receives an Intent to handle.
 */
package de.talnolor.app;

import android.content.Intent;

public interface IntentHandler {

    void handleIntent(Intent intent);

}
