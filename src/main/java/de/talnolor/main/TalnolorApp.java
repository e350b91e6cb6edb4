/*
 * Redirects activity starts that target this same class while it is resumed, reusing the running
 * instance instead of launching another.
 */
package de.talnolor.main;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import de.talnolor.app.TalnolorBaseApp;

public class TalnolorApp extends TalnolorBaseApp {

    @Override
    public void startActivity(Intent intent, Bundle options) {
        ComponentName componentName;
        // Stores the new intent and handles it immediately only if appReady is set. Otherwise
        // handling waits, and the system start is skipped.
        if ((intent != null && isActivityResumed()) && (componentName = intent.getComponent()) != null && getClass().getName().equals(componentName.getClassName())) {
            this.startedFromIntent = false;
            setIntent(intent);
            if (this.appReady.get()) {
                this.handleIntent();
            }
            return;
        }
        super.startActivity(intent, options);
    }
}
