package de.talnolor.app;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.permission.PermissionRequestHandler;

/**
 * What a screen needs from the activity that hosts it: the Android context and activity, the
 * screen navigation, and the hosts for permission requests, activity results and incoming intents,
 * the tablet map and the navigate banner. A host without an activity behind it (a service) serves
 * the context only.
 */
public interface TalnolorContext {

    /**
     * @return the Android context of the host
     */
    Context getContext();

    /**
     * @return the activity hosting the screens
     */
    AppCompatActivity getAppCompatActivity();

    /**
     * @return the navigation that shows, stacks and closes the screens
     */
    TalnolorViewNavigation getTalnolorViewNavigation();

    /**
     * @return the host that issues runtime permission requests and reports their results
     */
    PermissionRequestHandler getPermissionCheckObservable();

    /**
     * @return the host that starts activities for a result and hands on the results
     */
    ActivityResultProvider getActivityResultProvider();

    /**
     * @return the host that passes incoming intents on to the listeners of their actions
     */
    IntentReceiver getIntentReceiver();

    /**
     * @return the manager of the map beside the screens on tablets
     */
    TalnolorTabletMapManager getTabletMapManager();

    /**
     * @return the manager of the banner of a running navigation
     */
    TalnolorNavigateBannerManager getTalnolorNavigateBannerManager();
}
