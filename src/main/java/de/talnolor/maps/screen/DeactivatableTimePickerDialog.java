/*
 * Extends the shared time picker dialog with a neutral button labelled from haf_deactivate, whose
 * clicks go to a DeactivateClickListener built with this dialog.
 */
package de.talnolor.maps.screen;

import android.app.Dialog;
import android.content.Context;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.MyCalendar;
import de.talnolor.framework.TalnolorView;
import de.talnolor.main.INeedTime;
import de.talnolor.ui.screen.TimePickerDialog;

public class DeactivatableTimePickerDialog extends TimePickerDialog {

    INeedTime timeNeeder;
    private Context dialogContext;
    TalnolorView view;

    public DeactivatableTimePickerDialog(TalnolorContext talnolorContext, TalnolorView talnolorView, INeedTime timeNeeder, MyCalendar calendar, boolean departure) {
        super(talnolorContext, talnolorView, timeNeeder, calendar, departure);
        this.timeNeeder = timeNeeder;
        // Captured right after the superclass constructor so getDialog can resolve the button
        // label.
        dialogContext = getContext();
        view = talnolorView;
    }

    @Override
    public Dialog getDialog() {
        AlertDialog dialog = (AlertDialog) super.getDialog();
        // AlertDialog.setButton replaces any neutral button the superclass set; it must run before
        // the dialog is shown.
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                dialogContext.getString(R.string.haf_deactivate), new DeactivateClickListener(this));
        return dialog;
    }
}
