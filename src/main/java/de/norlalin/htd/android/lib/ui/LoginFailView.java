/*
 * Builds the login-failure panel from view_login_failed and wires its two controls. One control
 * only closes the hosting dialog. The other closes it and opens
 * AccountKeys.getForgottenPasswordUrl() in whatever app handles ACTION_VIEW for that URI. Both
 * depend on parentDialog, which the dialog's owner passes in through setParentDialog after
 * construction; until then the clicks skip the dismiss step.
 */
package de.norlalin.htd.android.lib.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ui.view.base.InflatedFrameLayout;

import unnamed.AccountKeys;

/**
 * view shown when login failed
 *
 */
public class LoginFailView extends InflatedFrameLayout {

    /**
     * Stays null until setParentDialog is called; each click handler checks for null instead of
     * requiring it.
     */
    public AlertDialog parentDialog;

    public LoginFailView(Context context) {
        super(context);
    }

    public LoginFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginFailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void createView(View view, AttributeSet attributeSet) {
        view.findViewById(R.id.btn_try_again).setOnClickListener((View v) -> {
            if (parentDialog != null) {
                parentDialog.dismiss();
            }
        });
        // Dismissing first means the dialog is gone even when no activity can show the link.
        view.findViewById(R.id.forgotten_link).setOnClickListener((View v) -> {
            if (parentDialog != null) {
                parentDialog.dismiss();
            }
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse((AccountKeys.getForgottenPasswordUrl())));
            try {
                getContext().startActivity(i);
            } catch (ActivityNotFoundException e) {
                // When no app can open the URL, the exception is only printed, so the user sees
                // the dialog close and nothing else.
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_login_failed;
    }

    public void setParentDialog(AlertDialog parentDialog) {
        this.parentDialog = parentDialog;
    }
}
