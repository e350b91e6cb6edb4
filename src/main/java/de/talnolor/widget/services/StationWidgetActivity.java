/*
 * TalnolorApp screen whose only change is to report a single widget tab, STATIONTABLE, through
 * getWidgetTabs.
 */
package de.talnolor.widget.services;

import android.os.Bundle;

import de.talnolor.main.TalnolorApp;

public class StationWidgetActivity extends TalnolorApp
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public String[] getWidgetTabs()
  {
    return new String[] { "STATIONTABLE" };
  }
}
