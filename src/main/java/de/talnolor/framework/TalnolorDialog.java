/*
 * Base for views shown as a dialog: getMyView always returns null, so subclasses provide only
 * getDialog.
 */
package de.talnolor.framework;

import android.app.Dialog;
import android.view.View;

import de.talnolor.app.TalnolorContext;

public abstract class TalnolorDialog extends TalnolorView
{

    public TalnolorDialog(TalnolorContext hcon)
    {
        super(hcon);
    }

    @Override
    public final View getMyView()
    {
        return null;
    }

    @Override
    public abstract Dialog getDialog();
}
