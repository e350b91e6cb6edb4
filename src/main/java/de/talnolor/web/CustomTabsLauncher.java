/*
 * Opens URLs in a Custom Tab with the app's primary colour on the toolbar. bindService connects to
 * the Chrome custom tabs service; once connected, the client is warmed up and a session is stored
 * for later openUrl calls. Before a connection, or after a disconnect, the session is null and the
 * tab opens without one.
 */
package de.talnolor.web;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.ContextCompat;

import de.talnolor.common.R;

public class CustomTabsLauncher
{
  public final CustomTabsConnection connection;
  public CustomTabsSession customTabsSession;

  public CustomTabsLauncher() {
    connection = new CustomTabsConnection();
  }

  public class CustomTabsConnection extends CustomTabsServiceConnection
  {
    @Override
    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient)
    {
      customTabsClient.warmup(0L);
      // The session stays null until this callback runs, and the disconnect callback clears it
      // again.
      customTabsSession = customTabsClient.newSession(null);
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
      customTabsSession = null;
    }
  }

  public void bindService(Context context)
  {
    // Binds only to the package com.android.chrome.
    CustomTabsClient.bindCustomTabsService(context, "com.android.chrome", connection);
  }

  public void unbindService(Context context)
  {
    context.unbindService(connection);
  }

  public boolean openUrl(Activity activity, String url)
  {
    if (url == null)
    {
      return false;
    }

    CustomTabColorSchemeParams customTabsIntent = new CustomTabColorSchemeParams.Builder()
        .setToolbarColor(ContextCompat.getColor(activity, R.color.haf_primary))
        .build();

    CustomTabsIntent tabsIntent = new CustomTabsIntent.Builder(customTabsSession)
        .setDefaultColorSchemeParams(customTabsIntent)
        .setStartAnimations(activity, 0, 0)
        .setExitAnimations(activity, 0, 0)
        .build();

    Intent intent = tabsIntent.intent;
    intent.setData(Uri.parse(url));
    // Uses no animation resources, and request code 1212 returns to the activity's
    // onActivityResult. Returns true once the tab is started; a null URL returns false with
    // nothing started.
    activity.startActivityForResult(intent, 1212, tabsIntent.startAnimationBundle);
    return true;
  }

}
