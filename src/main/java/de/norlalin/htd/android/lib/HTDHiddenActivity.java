/*
 * Runs without a title bar and performs one function described by an ExternalConnector that
 * arrives serialized in the intent extras. On the first onStart it reads the start function code:
 * 50 runs OrganizationSwitcher, 70 starts a ConnectorTask, and any other code finishes at once
 * through finishWithResult. The functionStarted flag keeps later onStart calls from starting the
 * function again.
 */
package de.norlalin.htd.android.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import de.norlalin.htd.android.lib.config.ExternalConnector;

import unnamed.AppLog;
import unnamed.ConnectorTask;
import unnamed.OrganizationSwitcher;

public class HTDHiddenActivity extends BaseActivity {

  /**
   * Set on the first dispatch, so returning to this activity does not start a second task.
   */
  private boolean functionStarted;

  /**
   * Hands the connector back under the same extra key it arrived with, marked as RESULT_OK.
   */
  public void finishWithResult(ExternalConnector connector) {
    AppLog.verbose(getTag(), "finishForResult!");
    Intent returnIntent = new Intent();
    returnIntent.putExtra("EXTERNAL_CONNECTOR", connector);
    setResult(Activity.RESULT_OK, returnIntent);
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Must run before super.onCreate, since a window feature has to be requested before any
    // content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    AppLog.verbose(getTag(), "onCreate(...)");

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStart() {
    super.onStart();
    Intent i = getIntent();
    // The intent must carry extras, because a null bundle would make containsKey throw.
    Bundle extras = i.getExtras();
    ExternalConnector connector;
    if (extras.containsKey("EXTERNAL_CONNECTOR") && !functionStarted) {
      functionStarted = true;
      connector = (ExternalConnector) extras.getSerializable("EXTERNAL_CONNECTOR");
      // Codes 50 and 70 pass the connector and this activity on to their tasks; any other code
      // logs an error and ends the activity.
      switch (connector.getStartFunction()) {
        case 50:
          AppLog.error(getTag(), "Funktion: FUNKTION_SYNCHRONISATION");
          new OrganizationSwitcher(this, connector).execute();
          break;
        case 70:
          ConnectorTask task = new ConnectorTask(this, connector);
          task.start();
          break;
        default:
          AppLog.error(getTag(), "Funktion: " + connector.getStartFunction() + " nicht gefunden!");
          finishWithResult(connector);
      }
    }
  }
}
