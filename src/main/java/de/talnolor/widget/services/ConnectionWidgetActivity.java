/*
 * TalnolorApp screen whose only change is to report a single widget tab, CONNECTION, through
 * getWidgetTabs.
 */
package de.talnolor.widget.services;

import android.os.Bundle;

import de.talnolor.main.TalnolorApp;

public class ConnectionWidgetActivity extends TalnolorApp
{
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public String[] getWidgetTabs() {
    return new String[] { "CONNECTION" };
  }
}
