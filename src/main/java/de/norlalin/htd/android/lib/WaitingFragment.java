/*
 * Shows a wait message while a server process runs and, when the process reports back, replaces
 * itself with the next screen. Lookup results open a connection result fragment, and a GIS result
 * is matched against the configured top sellers and returned to the calling activity through the
 * connector. Any pending error message shows a dialog and then returns to the main menu.
 */
package de.norlalin.htd.android.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.norlalin.htd.android.lib.config.ExternalConnector;
import de.norlalin.htd.android.lib.hsm.AuskunftResponseHandler;

import java.util.HashMap;
import java.util.List;

import unnamed.AppLog;
import unnamed.GisObject;
import unnamed.ProcessDataHandler;
import unnamed.ProcessResultListener;
import unnamed.PaymentRequest;
import unnamed.StringUtils2;
import unnamed.TicketArguments;
import unnamed.TicketConfig;
import unnamed.TopSeller;
import unnamed.UrlOpener;

public class WaitingFragment extends BaseTicketFragment implements
    ProcessResultListener {

  /**
   * Set only by the second constructor; the GIS branch writes top sellers into it and returns it
   * in the result intent, so it must be supplied for that process.
   */
  public ExternalConnector connector;

  public WaitingFragment() {
    super();
  }

  public WaitingFragment(ExternalConnector connector) {
    super();
    this.connector = connector;
  }

  @Override
  public void onProcessResult(String processName) {

    AppLog.info(getScreenTag(), "onDataAvailable");

    TicketArguments newArgs = null;
    // The lookup process reports its errors through AuskunftResponseHandler.
    String mtext = processName.compareTo("generic.AuskunftProzess") == 0
        ? AuskunftResponseHandler.takePendingMessage() : ProcessDataHandler.consumePendingMessageText();

    // An empty message counts as success; the branches below pick the next screen by process name,
    // and a name matching none of them does nothing.
    if (!(StringUtils2.isNotEmpty(mtext))) {

      // ---*** Daten uebernehmen ***---
      if (processName.compareTo("ext.AuskunftsAnfrageProzess") == 0) {

        // Both lookup processes reset the selected connection to the first one and build the
        // result fragment from this fragment's arguments, or from null when there are none.
        AuskunftResponseHandler.setVerbindungIndex(0);

        BaseTicketFragment verbindungsFragment = AuskunftResponseHandler
            .createResultFragmentWithFilter(true,
                getArguments() != null ? TicketArguments.fromBundle(getArguments()) : newArgs);
        if (getActivity() != null) {
          // The activity check skips the screen change if the fragment was detached while the
          // process ran.
          showFragmentAfterPop(verbindungsFragment, true);
        }

      } else if (processName.compareTo("generic.AuskunftProzess") == 0) {

        AuskunftResponseHandler.setVerbindungIndex(0);

        BaseTicketFragment verbindungsFragment = AuskunftResponseHandler
            .createResultFragmentWithFilter(true,
                getArguments() != null ? TicketArguments.fromBundle(getArguments()) : newArgs);
        if (getActivity() != null) {
          showFragmentAfterPop(verbindungsFragment, true);
        }
      } else if (processName.compareTo("generic.GisServiceProcess") == 0) {

        if (getActivity() != null) {

          List<GisObject> topList = ProcessDataHandler.getAreaQualifiers();

          TicketConfig mgr = ExternalStartHelper.getManager(getActivity());
          HashMap<Integer, String> topSellers = new HashMap<Integer, String>();

          // Liste durchiterieren
          for (TopSeller topSeller : mgr.getTopSellers()) {
            for (GisObject re : topList) {
              // A top seller matches when filter 1 holds the bit for the area and filter 5 the bit
              // for the qualifier; for example, area 3 needs filter 1 equal to 1L << 2 = 4.
              if ((topSeller.getFilters()[1] == (1L << (re.getArea() - 1))) &&
                  (topSeller.getFilters()[5] == (1L << (re.getQual() - 1)))) {

            	AppLog.info(getScreenTag(), "addTopseller: " +topSeller.getName());
                // Keys are the top-seller index plus one, and further matches of the same seller
                // write the same entry again.
                topSellers.put(topSeller.getIndex() + 1, topSeller.getName());
              }
            }
          }

          connector.setTopsellers(topSellers);
          AppLog.verbose(getScreenTag(), "finishForResult!");
          Intent returnIntent = new Intent();
          // The updated connector goes back to the caller as an extra, and finishing the activity
          // ends the waiting screen.
          returnIntent.putExtra("EXTERNAL_CONNECTOR", connector);
          getActivity().setResult(Activity.RESULT_OK, returnIntent);
          getActivity().finish();

        }

      }

    } else if (getActivity() != null) {
      // After the error dialog is shown, the main menu replaces this screen.
      PaymentRequest payRequest = new PaymentRequest.Builder().setContext(getActivity())
          .setSource(processName).setMessage(mtext).setDetail(getString(R.string.msg_FehlerVerarb))
          .build();
      UrlOpener.ErrorDialogs.showErrorFromResult(payRequest);

      // Hauptmenue anzeigen
      if (getActivity() != null) {
        showFragmentAfterPop(new MainMenuFragment(), true);
      }
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View layout = inflater.inflate(R.layout.frag_waiting, container, false);
    TextView textView = layout.findViewById(R.id.htd_frag_waiting_text);
    textView.setText(getString(R.string.msg_BitteWarten));

    return layout;
  }

  @Override
  public String getScreenTag() {
    return "WaitingFragment";
  }

}
