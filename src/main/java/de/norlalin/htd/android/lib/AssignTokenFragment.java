/*
 * Lets the user assign a token and shows the current one. Tapping the button starts GSTActivity
 * for a result and opens a progress dialog. When the result returns, the dialog is cancelled, the
 * "PAN" extra is saved under the ASSIGNED_TOKEN preference, and the text view shows it. On view
 * creation the saved value is displayed, or a localized "none" label if nothing is saved.
 */
package de.norlalin.htd.android.lib;

import unnamed.UrlOpener;
import unnamed.AppLog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.norlalin.htd.android.lib.gst.GSTActivity;

import unnamed.AppPrefs;
import unnamed.MessageDialogs;

public class AssignTokenFragment
        extends BaseTicketFragment
        implements View.OnClickListener
{
    /**
     * Read from preferences once, in onCreateView; a result arriving later updates the preference
     * and the text view but not this field.
     */
    public String assignedToken;
    public Dialog progressDialog2;
    public TextView tokenText = null;
    public Button   assignButton = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Closes the dialog opened in onClick. The null and isShowing checks cover a result that
        // arrives when this instance never opened the dialog or the dialog was already closed.
        if (this.progressDialog2 != null && this.progressDialog2.isShowing())
        {
            this.progressDialog2.cancel();
        }
        AppLog.verbose(getScreenTag(), "requestCode: " + requestCode);
        AppLog.verbose(getScreenTag(), "resultCode: " + resultCode);
        // The request and result codes are only logged, so any returned intent that carries extras
        // is accepted.
        if (intent != null)
        {
            Bundle origBundle;
            if ((origBundle = intent.getExtras()) != null)
            {
                String PAN;
                String TSI;
                String TxnReceipt;
                PAN = origBundle.getString("PAN");
                TSI = origBundle.getString("TSI");
                TxnReceipt = origBundle.getString("TxnReceipt");
                AppLog.verbose(getScreenTag(), "TSI: " + TSI);
                AppLog.verbose(getScreenTag(), "TxnReceipt: " + TxnReceipt);
                SharedPreferences.Editor editor = AppPrefs.getPrefs().edit();
                // If the result has no "PAN" extra, null is stored, which SharedPreferences treats
                // as removing the key. The next onCreateView then shows the "none" label.
                editor.putString("ASSIGNED_TOKEN", PAN);
                // commit writes synchronously, so the preference is persisted before the text view
                // changes.
                editor.commit();
                this.tokenText.setText(PAN);
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        Intent xableIntent = new Intent(getActivity(), GSTActivity.class);
        startActivityForResult(xableIntent, 1);
        // The dialog opens after the activity launch is requested and is closed in
        // onActivityResult.
        this.progressDialog2 = MessageDialogs.showAssignToken(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View res = inflater.inflate(R.layout.frag_assign_token, container, false);
        tokenText = (TextView) res.findViewById(R.id.txt_assigned_token);
        assignButton = (Button) res.findViewById(R.id.btn_Assign_Token);
        assignButton.setOnClickListener(this);
        // Uses the localized "none" label as the default when no token has been stored yet.
        assignedToken = AppPrefs.getPrefs().getString("ASSIGNED_TOKEN", getString(R.string.lbl_assigned_token_none));
        tokenText.setText(assignedToken);
        updateTitle(getString(R.string.title_assign_token));
        return res;
    }

    @Override
    public String getScreenTag()
    {
        return "AssignToken";
    }
}
