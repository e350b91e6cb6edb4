/*
 * Shows an indeterminate, cancelable progress dialog while an NfcTagListener waits for NDEF tags,
 * and passes a location found by its parser on to the station given in the constructor. show()
 * starts listening and opens the dialog. hide() or any dismissal of the current dialog stops
 * listening. The parser reports through StationListener, which closes the dialog first and so also
 * stops the tag listener through DismissListener.
 */
package de.talnolor.input;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.input.nfc.NfcTagListener;
import de.talnolor.input.parser.NfcMessageParserFactory;
import de.talnolor.proxy.location.INeedStation;

/**
 * Location input via NFC scanning. If started, the device listens for NDEF messages
 */
public class LocationInputNfc {
    private Context context;
    private Dialog dialog;

    private NfcTagListener nfcTagListener;

    private INeedStation station;
    private int locationType;

    public LocationInputNfc(TalnolorContext talnolorContext, INeedStation station, int locationType) {
        context = talnolorContext.getContext();
        this.station = station;
        this.locationType = locationType;

        // Throws NfcTagListener.NFCNotAvailableException when NFC is not usable, so callers check
        // NfcTagListener.isNFCAvailable first.
        nfcTagListener = new NfcTagListener(talnolorContext, NfcMessageParserFactory.createLocationParser(context, new StationListener(), 0));
    }

    public void show() {
        if (dialog != null) {
            hide();
        }
        nfcTagListener.start();
        dialog = createDialog();
        dialog.show();
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }
        nfcTagListener.stop();
    }

    private Dialog createDialog() {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage(context.getString(R.string.haf_nfc_input_message));
        dialog.setOnDismissListener(new DismissListener());
        return dialog;
    }

    class StationListener implements INeedStation {
        private StationListener() {}

        @Override
        public void setStation(Location location, int type) {
            if (dialog != null)
                dialog.dismiss();
            // The type from the parser is replaced by the locationType given to this object.
            LocationInputNfc.this.station.setStation(location, locationType);
        }
    }

    class DismissListener implements DialogInterface.OnDismissListener {
        private DismissListener() {}

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // A replaced dialog's dismissal is ignored, so it cannot stop a listener restarted by
            // show().
            if (dialogInterface == dialog)
                nfcTagListener.stop();
        }
    }
}
