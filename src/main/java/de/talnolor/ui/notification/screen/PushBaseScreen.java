/*
 * Base for push screens: it keeps the back screen, registers the default menu actions and the back
 * target, and creates a handler on the main looper. The toast and wait-dialog methods post
 * runnables to that handler, so those UI changes run on the main thread whichever thread calls
 * them.
 */
package de.talnolor.ui.notification.screen;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.app.TalnolorContext;
import de.talnolor.framework.TalnolorView;

public abstract class PushBaseScreen extends TalnolorView {
    protected TalnolorView backScreen;
    AlertDialog waitDialog;
    protected Handler handler;

    public PushBaseScreen(TalnolorContext context, TalnolorView backScreen) {
        super(context);
        this.backScreen = backScreen;
        // Bound to the main looper, so runnables posted here by this class and its subclasses run
        // on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        addDefaultMenuActions();
        setBackScreen(this.backScreen);
    }

    public void showToast(final String message) {
        handler.post(new ShowToastRunnable(this, message));
    }

    public void showWaitDialog(final DialogInterface.OnCancelListener cancelListener) {
        handler.post(new ShowWaitDialogRunnable(this, cancelListener));
    }

    public void showWaitDialog(final String message, final DialogInterface.OnCancelListener cancelListener) {
        handler.post(new ShowWaitDialogMessageRunnable(this, message, cancelListener));
    }

    public void closeWaitDialog() {
        handler.post(new CloseWaitDialogRunnable(this));
    }
}
