package de.talnolor.ui.cloud;

import android.content.Context;
import android.os.Bundle;

import de.talnolor.android.R;
import de.talnolor.cloud.CloudManager;
import de.talnolor.cloud.util.CloudServiceException;
import de.talnolor.ui.view.LoadingDialog;

/**
 * Dialog to present the logout execution. This dialog takes care of the
 * logout process, too.
 */
public class LogoutDialog extends LoadingDialog {

    public LogoutDialog(Context context) {
        super(context);
        // The user cannot close the dialog. It stays until the logout thread dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Performs a logout using the {@link CloudManager}.
     */
    public final void logout() {
        // Runs off the UI thread. A CloudServiceException is ignored, and the dialog is dismissed
        // either way.
        Thread task = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Lazy initialize the CloudManager
                    if (!CloudManager.isInitialized()) {
                        CloudManager.init(getContext());
                    }

                    // Execute the logout
                    CloudManager.logout(true);
                } catch (CloudServiceException e) {
                    // Ignore
                }

                dismiss();
            }
        });

        task.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMessage(getContext().getString(R.string.haf_process_logout));
    }

    @Override
    public void show() {
        // Every call to show() starts a new logout thread.
        super.show();
        logout();
    }

}
