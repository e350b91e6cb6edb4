/*
 * Shows the splash screen while data updates run through UpdateManager and RouteTask, with this
 * activity as their DataUpdateListener. onCreate sets the number of expected updates: 5 when an
 * active KVP is stored and 1 otherwise. onDataUpdateDone counts each completion on the progress
 * bar until the count is reached, and then returnToCaller waits out minSplashTime from onStart and
 * finishes with result 1. A failed update counts as done when there is no network; otherwise one
 * error dialog appears, and dismissing it also returns.
 */
package de.norlalin.htd.android.lib;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Date;

import unnamed.AccountKeys;
import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.AppTheme;
import unnamed.DataUpdateListener;
import unnamed.DeviceInfo;
import unnamed.FirebaseTopicManager;
import unnamed.UrlOpener;
import unnamed.NetworkChecker;
import unnamed.NoOpCallback;
import unnamed.PaymentRequest;
import unnamed.RouteTask;
import unnamed.SettingsCache;
import unnamed.UpdateManager;

public class SplashActivity extends BaseActivity implements unnamed.DataUpdateListener {

  /**
   * Number of completion callbacks awaited; it is also the maximum of the progress bar.
   */
  public int updateCount = 0;
  public int updatedCount = 0;
  public ProgressBar progressBar = null;
  public ImageView backgroundImage = null;
  public TextView versionLabel = null;
  public Dialog downloadDialog = null;
  public UpdateManager updater = null;
  public long startTime = 0;
  /**
   * Minimum display time in milliseconds, measured from startTime.
   */
  public long minSplashTime = 0;
  /**
   * KVP used when preferences hold no ACTIVE_KVP.
   */
  public int initialKvp = -1;

  public final void readIntentExtras(Bundle savedInstanceState) {
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // The extra is in seconds; for example 3 gives 3000 ms, and a missing key gives 0, so there
      // is no wait.
      minSplashTime = extras.getInt("minSplashTime") * 1000l;

      if (extras.containsKey("setInitialKvp")) {
        initialKvp = extras.getInt("setInitialKvp");
      }
    }
  }


  @Override
  public void onDataUpdateFailed(String message) {
    AppLog.info("SplashActivity", "onDataUpdateFailed");

    // Without a network the failure is counted as a completed update, so startup still goes on.
    if (!NetworkChecker.isNetworkAvailable(this)) {
      onDataUpdateDone();
    } else {
      // Only one error dialog is shown; later failures are ignored while the field is set.
      if (downloadDialog == null) {
        try {
          downloadDialog = UrlOpener.ErrorDialogs.showErrorFromResult(
              new PaymentRequest.Builder()
                  .setContext(this)
                  .setDescription("generic.DownloadProzess")
                  .setToken(message)
                  .setHandler(new NoOpCallback() {
                    @Override
                    public void onDismiss() {
                      returnToCaller();
                    }
                  }).build());
        } catch (Exception e) {
          // NOP
        }
      }
    }

  }

  @Override
  public void onDataUpdateDone() {
    AppLog.info("SplashActivity", "onDataUpdateDone");

    updatedCount++;

    progressBar.setProgress(updatedCount);

    AppLog.info("SplashActivity", "updateCount = " + updateCount);
    AppLog.info("SplashActivity", "updated = " + updatedCount);
    // For example, with 5 expected updates the fifth call returns to the caller.
    if (updateCount <= updatedCount) {
      returnToCaller();
    }
  }

  /**
   * Kehrt zum Aufrufer zurück
   */
  public final void returnToCaller() {
    AppLog.info("SplashActivity", "returnToCaller");

    // Wie lange wurde der Splashscreen bereits gezeigt?
    long now = (new Date()).getTime();

    //min start time muss mindestens erreicht sein
    while (startTime + minSplashTime > now) {
      // Blocks the calling thread in 100 ms steps, adding 100 to now instead of reading the clock
      // again; for example, with 3000 ms still left it sleeps 30 times.
      try {
        Thread.sleep(100);
        now += 100;
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    Intent returnIntent = new Intent();
    // Reports result code 1 to the caller.
    setResult(1, returnIntent);
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    AppTheme.loadCustomFont(this);
    // readIntentExtras reads the intent itself, so its parameter is not used.
    readIntentExtras(getIntent().getExtras());

    FirebaseTopicManager.getInstance().subscribeTopics();

    //init Status Bar Color
    Window window = this.getWindow();
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    // The status bar takes the theme button colour; the two flags before it let the window draw
    // that colour.
    window.setStatusBarColor(AppTheme.getButtonColor(this));

    //init Screen
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.splash);

    backgroundImage = (ImageView) findViewById(R.id.imageBackground);
    progressBar = (ProgressBar) findViewById(R.id.progressLoading);
    versionLabel = (TextView) findViewById(R.id.tv_version);

    String version = DeviceInfo.getInstance(this).getLibVersion();
    versionLabel.setText(version);
    // The version text turns red outside the live system.
    if(!AccountKeys.isLiveSystem())versionLabel.setTextColor(Color.RED);


    if (ExternalStartHelper.getDrawable() != null) {
      backgroundImage.setImageDrawable(ExternalStartHelper.getDrawable());
    }
    progressBar.setProgress(0);
    SharedPreferences pref = AppPrefs.getPrefs();

    // Ohne gespeicherte KVP wird die initiale KVP verwendet
    int activeKvp = pref.getInt("ACTIVE_KVP", -1);
    // The stored KVP wins, and initialKvp is used only when none is stored.
    SettingsCache.setCachedValue(activeKvp == -1 ? initialKvp : activeKvp);

    Display display = getWindowManager().getDefaultDisplay();

    //setup updateCounter
    updater = new UpdateManager(this, this);
    // Five expected callbacks, matching the five update calls started below when an active KVP
    // exists.
    updateCount = 5;
    updater.updateGeneralData(false);

    if (AppPrefs.getActiveKvp() != -1) {
      //Nur mit vorheriger Kennung updaten
      updater.updateCustomerData(false);
      updater.updateConfiguration();
      updater.updateKvpData(SettingsCache.getCachedValue(), 0, false);
      RouteTask routetask = new RouteTask(this, display, this,false, true);
      routetask.updateRoutes(SettingsCache.getCachedValue(), false);
    } else {
      // Only the general data update runs, so one callback completes the splash.
      updateCount = 1;
    }

    // Set after updateCount has its final value, so the bar fills exactly when returnToCaller is
    // reached.
    progressBar.setMax(updateCount);

  }

  @Override
  public void onStart() {
    super.onStart();
    //Start Zeit merken
    this.startTime = (new Date()).getTime();
  }


}
